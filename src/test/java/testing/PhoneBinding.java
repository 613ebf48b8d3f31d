package testing;

import android.app.Activity;
import android.widget.EditText;

import com.calromex.yunyou.R;

/** The phone-binding screen (the login screen with typeid 8), used as the user uses it. */
public final class PhoneBinding {

    private PhoneBinding() {
    }

    /** Types the number and taps 绑定; waits for the answers, the user's details read again among them. */
    public static void submit(Activity screen, String number) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(number);
        screen.findViewById(R.id.btn_bind).performClick();
        MainLooper.idleUntilAnswered();
    }
}
