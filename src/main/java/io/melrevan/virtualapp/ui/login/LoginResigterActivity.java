/*
 * One screen with two modes, chosen at creation by the typeid extra. In login mode both buttons go
 * through submit, the two calls differing only in the endpoint and in the event posted on success.
 * In bind mode the area-code label is filled from the area-code page's result, and bindPhone
 * checks the number against that code. After the server accepts the number, UserManager reads the
 * user again before the screen finishes. Whenever the screen is really closed, onDestroy tells
 * UserManager.
 */
package io.melrevan.virtualapp.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calromex.yunyou.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.event.UserLoginSuccessEvent;
import io.melrevan.virtualapp.bean.event.UserRegisterSuccessEvent;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.func.AreaCodeSelectedFragment;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import toast.window.ToastUtil;

/**
 * Log in, or register a new account, with a user name and password. The user is kept in
 * UserManager, the success event posted, and the screen finishes with RESULT_OK.
 * With typeid 8 it is the phone-binding screen instead: the area code (chosen on the area-code
 * page) and the number are bound to the logged-in user, whose details are then read again, and the
 * screen finishes with RESULT_OK.
 */
public class LoginResigterActivity extends AppCompatActivity {
    /**
     * Any other typeid, including none at all, which reads as 0, gives the login layout.
     */
    private static final int TYPE_BIND_PHONE = 8;
    private static final int REQUEST_AREA_CODE = 1;
    private static final String AREA_CODE_MAINLAND = "+86";

    /**
     * The two login fields are found only in login mode and the two phone views only in bind mode;
     * the other pair stays null.
     */
    private EditText usernameEt;
    private EditText passwordEt;
    private TextView areaCodeTv;
    private EditText phoneEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("typeid", 0) == TYPE_BIND_PHONE) {
            setContentView(R.layout.activity_bind_phone);
            setTitle(R.string.bind_phone_title);
            areaCodeTv = findViewById(R.id.tv_area_code);
            phoneEt = findViewById(R.id.et_phone);
            areaCodeTv.setOnClickListener(v -> startActivityForResult(new Intent(this, FunctionActivity.class)
                    .putExtra(FunctionActivity.EXTRA_TYPE, FunctionActivity.PAGE_AREA_CODE), REQUEST_AREA_CODE));
            findViewById(R.id.btn_bind).setOnClickListener(v -> bindPhone());
            // Returns so the login layout and its buttons are never set up in bind mode.
            return;
        }
        setContentView(R.layout.activity_login_register);
        usernameEt = findViewById(R.id.et_username);
        passwordEt = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> submit(ServiceInterface.login, new UserLoginSuccessEvent()));
        findViewById(R.id.btn_register).setOnClickListener(v -> submit(ServiceInterface.register, new UserRegisterSuccessEvent()));
    }

    private void submit(ServiceInterface serviceInterface, Object successEvent) {
        // The name is trimmed but the password is sent as typed, spaces included; a name of only
        // spaces counts as empty.
        String username = usernameEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.login_input_required));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        OkhttpRequestUtil.postRequest(this, serviceInterface, params, new JsonResponseCallback<UserBean>(this, UserBean.class) {
            @Override
            public void onSuccess(UserBean user, int id) {
                // The user is stored before the event goes out, so the new user is already in
                // UserManager when subscribers receive it.
                UserManager.getInstance().setUserInfo(user);
                EventBus.getDefault().post(successEvent);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Server failures show the server's own message, network errors a fixed text; the
                // screen stays open for another try.
                ToastUtil.show(msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(getString(R.string.login_network_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves the label as it was; only bind mode starts
        // this request, so areaCodeTv is set here.
        if (requestCode == REQUEST_AREA_CODE && resultCode == RESULT_OK && data != null) {
            areaCodeTv.setText(data.getStringExtra(AreaCodeSelectedFragment.EXTRA_AREA_CODE));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is only being recreated, for example on rotation,
        // so UserManager hears only of a real close.
        if (isFinishing()) {
            UserManager.getInstance().onLoginScreenClosed();
        }
    }

    /** A mainland number has 11 digits and starts with 1; others have 5 to 15 digits. */
    private void bindPhone() {
        String areaCode = areaCodeTv.getText().toString();
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.bind_phone_required));
            return;
        }
        // Worked cases: with +86, 13800138000 passes and 23800138000 fails; with any other label,
        // 1234 fails on its four digits and 12345678 passes. matches needs the whole string to
        // fit, so a stray letter fails either way.
        if (!phone.matches(AREA_CODE_MAINLAND.equals(areaCode) ? "1\\d{10}" : "\\d{5,15}")) {
            ToastUtil.show(getString(R.string.bind_phone_malformed));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The label's text is sent unchanged as the country code.
        params.put("country_code", areaCode);
        params.put("mobile", phone);
        OkhttpRequestUtil.postRequest(this, ServiceInterface.bindMobile, params, new JsonResponseCallback<String>(this, String.class) {
            @Override
            public void onSuccess(String response, int id) {
                // The reply body is not used; the screen finishes once checkLogin calls back,
                // whatever code it reports.
                UserManager.getInstance().checkLogin(LoginResigterActivity.this, (code, user) -> {
                    setResult(RESULT_OK);
                    finish();
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(getString(R.string.login_network_error));
            }
        });
    }
}
