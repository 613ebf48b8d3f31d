/*
 * Stand-in for the BlackBox virtual-app engine's class helper (the engine is not rebuilt).
 */
package top.niunaijun.blackbox.utils;

public class ClassUtils {

    /** Whether the system is HarmonyOS: its build class says so. */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
