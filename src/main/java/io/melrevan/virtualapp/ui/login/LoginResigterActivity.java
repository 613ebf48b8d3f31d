package io.melrevan.virtualapp.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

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
import toast.window.ToastUtil;

/**
 * Log in, or register a new account, with a user name and password. The user is kept in
 * UserManager, the success event posted, and the screen finishes with RESULT_OK.
 */
public class LoginResigterActivity extends AppCompatActivity {
    private EditText usernameEt;
    private EditText passwordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        usernameEt = findViewById(R.id.et_username);
        passwordEt = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> submit(ServiceInterface.login, new UserLoginSuccessEvent()));
        findViewById(R.id.btn_register).setOnClickListener(v -> submit(ServiceInterface.register, new UserRegisterSuccessEvent()));
    }

    private void submit(ServiceInterface serviceInterface, Object successEvent) {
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
                UserManager.getInstance().setUserInfo(user);
                EventBus.getDefault().post(successEvent);
                setResult(RESULT_OK);
                finish();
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
