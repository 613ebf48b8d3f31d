package toast.window;

import android.app.Application;

import toast.style.DarkToastStyle;

/**
 * The app's toast: text shown in the front activity's window in the dark style.
 */
public final class ToastUtil {
    private static ToastImpl toast;

    private ToastUtil() {
    }

    public static void init(Application application) {
        toast = new ToastImpl(application, new DarkToastStyle(application));
    }

    public static void show(String text) {
        // Before init, as in a process that never initialised toasts, there is nothing to show.
        if (toast != null && text != null) {
            toast.show(text);
        }
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showError(String text) {
        show(text);
    }
}
