/*
 * Stand-in for the BlackBox virtual-app engine's exception helper (the engine is not rebuilt).
 */
package top.niunaijun.blackbox;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableUtils {

    /** The throwable's stack trace, with its causes, as printed; "" for none. */
    public static String getExceptionInfo(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
