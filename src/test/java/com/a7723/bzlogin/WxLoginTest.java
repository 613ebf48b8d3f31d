/*
 * Robolectric tests drive the WxLogin singleton, with replies injected straight into its handler.
 * setUp initialises toasts, stores TOKEN as the saved token JSON, initialises the singleton, and
 * attaches a listener that records each status as "code message" and each user info. A
 * ResultReceiver records the result code and data for every answer to a login. Waiting logins are
 * made by installing a package named as WeChat before calling login. Tests then check the
 * statuses, the answer codes (199, 200, 400), whether any receivers are still registered, and
 * whether getInstance has moved on to a new object once a login ends.
 */
package com.a7723.bzlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.bean.WxUserInfoJsonbean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.WxAppConfig;
import testing.MainLooper;
import toast.window.ToastUtil;

/**
 * WeChat login with no WeChat app installed and WeChat's API out of reach: what the code does
 * before each call to WeChat, and with the replies that its handler is given.
 */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {
    // WxLogin's handler messages: the reply of a code->token exchange, of /sns/userinfo, of a token login
    private static final int MSG_ACCESS_TOKEN = 101;
    private static final int MSG_USER_INFO = 102;
    private static final int MSG_LOGIN_TOKEN = 104;
    /**
     * TOKEN is a well-formed token reply and ERROR is an errcode reply; the handler is expected to
     * accept the first and report a failure for the second.
     */
    private static final String TOKEN = "{\"access_token\":\"at\",\"expires_in\":7200,\"refresh_token\":\"rt\",\"openid\":\"oid\",\"expires_time\":1}";
    private static final String ERROR = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";

    private Application app;
    private WxLogin wx;
    /**
     * Thread-safe lists, so callbacks arriving on any thread can append while the test reads the
     * lists.
     */
    private final List<String> statuses = new CopyOnWriteArrayList<>();
    private final List<WxUserInfoJsonbean> users = new CopyOnWriteArrayList<>();
    private final List<Integer> callbackCodes = new CopyOnWriteArrayList<>();
    private final List<Integer> answers = new CopyOnWriteArrayList<>();
    private final List<Bundle> answerData = new CopyOnWriteArrayList<>();
    /**
     * With a null handler, onReceiveResult runs directly on the thread that sends the result.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A null bundle is stored as Bundle.EMPTY, so answerData stays index-aligned with
            // answers.
            answerData.add(resultData == null ? Bundle.EMPTY : resultData);
            answers.add(resultCode);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ToastUtil.init(app);
        // Each test starts with TOKEN as the stored token JSON.
        WxAppConfig.tokenJson = TOKEN;
        wx = WxLogin.getInstance().init(app);
        wx.setListener(new LoginListener() {
            @Override
            public void onStatus(int code, String msg) {
                statuses.add(code + " " + msg);
            }

            @Override
            public void onUserInfo(WxUserInfoJsonbean userInfo) {
                users.add(userInfo);
            }
        });
    }

    @After
    public void tearDown() {
        // Released after every test; the next setUp then calls init on whatever getInstance
        // returns.
        wx.release();
    }

    private void post(int what, String reply) {
        // The reply string becomes the message's obj, and idling the main looper handles it before
        // the test asserts.
        wx.handler.obtainMessage(what, reply).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With WeChat on the device, login asks WeChat and waits for the login's answer. */
    private void waitingLogin() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // An installed package under this name makes WeChat count as installed, so login asks
        // WeChat and then waits for an answer instead of reporting 404.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        wx.login(app, resultReceiver);
    }

    /** WeChat's answer to the login, as its WXEntryActivity hands it over. */
    private static SendAuth.Resp authResp(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-code";
        return resp;
    }

    /** setResult(ERR_OK): the code->token exchange starts; without WeChat's servers it fails. */
    private void authorise() {
        // The callback records only the result code; the test waits until the failed exchange has
        // reported it.
        wx.setResult(authResp(BaseResp.ErrCode.ERR_OK), (code, tokenJson) -> callbackCodes.add(code));
        MainLooper.idleUntil(() -> !callbackCodes.isEmpty());
    }

    @Test
    public void initRegistersTheAppIdWithTheWeChatSdk() {
        // Init broadcasts a register intent, which is found here among the app's sent broadcasts
        // by its action.
        Intent register = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(i.getAction()))
                .findFirst().orElse(null);

        assertNotNull(register);
        // The extra carries the register URI with the configured app id appended.
        assertEquals("weixin://registerapp?appid=" + WxAppConfig.appId, register.getStringExtra("_mmessage_content"));
    }

    @Test
    public void loginWithoutWeChatInstalledToastsAndReports404AndWaitsForNothing() {
        wx.login(app, resultReceiver);

        assertTrue(ShadowToast.showedToast("未安装微信"));
        assertEquals(List.of("404 未安装微信"), statuses);
        // No receiver is left registered, since with no WeChat installed there is nothing to wait
        // for.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void authorisedCodeIsExchangedForATokenWhichFailsWithoutWeChatsServers() {
        authorise();

        // An empty-message 200 status comes first, then the access-token message's data-error
        // status, while the callback gets 400.
        assertEquals(List.of("200 ", MSG_ACCESS_TOKEN + " 数据异常"), statuses);
        assertEquals(List.of(400), callbackCodes);
    }

    @Test
    public void aWaitingLoginWhoseCodeCannotBeExchangedIsAnswered199AndEnds() {
        waitingLogin();
        authorise();
        MainLooper.idleUntil(() -> !answers.isEmpty());

        assertEquals(List.of(199), answers);
        // A login that has ended leaves getInstance returning a new object.
        assertNotSame(wx, WxLogin.getInstance());
    }

    @Test
    public void tokenLoginThatCannotReachWeChatAnswers199AndEndsIt() {
        wx.loginWithToken(app, resultReceiver);
        MainLooper.idleUntil(() -> !answers.isEmpty());

        assertEquals(List.of(199), answers);
        // The failed request shows up as the token-login message's data-error status, and no
        // receiver is left registered.
        assertTrue(statuses.contains(MSG_LOGIN_TOKEN + " 数据异常"));
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void tokenReplyAnswersTheWaitingLogin200WithTheTokenAndEndsIt() {
        // the exchange fails here, without WeChat's servers, before the login waits; the reply
        // below is WeChat's, as its servers would send it
        authorise();
        // authorise runs before the login starts waiting, so its failed exchange does not answer
        // the login; clearing afterwards keeps only the injected reply's callback.
        waitingLogin();
        callbackCodes.clear();

        post(MSG_ACCESS_TOKEN, TOKEN);

        assertEquals(List.of(200), answers);
        // The token reply is passed on as is, under the key tokenJson, in the answer's bundle.
        assertEquals(TOKEN, answerData.get(0).getString("tokenJson"));
        assertEquals(List.of(200), callbackCodes);
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        assertNotSame(wx, WxLogin.getInstance());
    }

    @Test
    public void errorReplyToTheTokenExchangeAnswers199AndFailsTheCallback() {
        authorise();
        waitingLogin();
        callbackCodes.clear();
        // Statuses are cleared too, so the data-error check sees only the injected reply.
        statuses.clear();

        post(MSG_ACCESS_TOKEN, ERROR);

        assertEquals(List.of(199), answers);
        assertEquals(List.of(400), callbackCodes);
        assertTrue(statuses.contains(MSG_ACCESS_TOKEN + " 数据异常"));
    }

    @Test
    public void loginDeclinedInWeChatAnswersTheWaitingLogin199() {
        waitingLogin();

        wx.setResult(authResp(BaseResp.ErrCode.ERR_USER_CANCEL), (code, tokenJson) -> callbackCodes.add(code));
        MainLooper.idleUntil(() -> !answers.isEmpty());

        assertEquals(List.of(199), answers);
        // A declined login starts no exchange, so the callback is never called.
        assertTrue(callbackCodes.isEmpty());
    }

    @Test
    public void userInfoReplyReachesTheListenerAndAnErrorReplyIsReportedAsAFailure() {
        post(MSG_USER_INFO, "{\"openid\":\"oid\",\"nickname\":\"n\"}");
        assertEquals(1, users.size());

        post(MSG_USER_INFO, ERROR);
        // The error reply adds no user; it is reported as the user-info message's data-error
        // status.
        assertEquals(1, users.size());
        assertEquals(List.of(MSG_USER_INFO + " 数据异常"), statuses);
    }

    @Test
    public void tokenLoginAnswers200WithTheTokenOrAsksWeChatAgainOnAnErrorReply() {
        waitingLogin();
        // WeChat is removed after the login starts waiting, so the error reply's new attempt to
        // ask WeChat finds it missing, reports 404 and leaves the login unanswered.
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");

        post(MSG_LOGIN_TOKEN, ERROR);
        assertTrue(statuses.contains("404 未安装微信"));
        assertTrue(answers.isEmpty());

        // The later token reply still answers the same waiting login with 200 and the token.
        post(MSG_LOGIN_TOKEN, TOKEN);
        assertEquals(List.of(200), answers);
        assertEquals(TOKEN, answerData.get(0).getString("tokenJson"));
    }

    @Test
    public void refreshTokenAnswers400WhenWeChatCannotBeReached() {
        wx.refreshToken(app, resultReceiver);
        MainLooper.idleUntil(() -> !answers.isEmpty());

        // When WeChat cannot be reached, refreshing the token answers 400, not 199.
        assertEquals(List.of(400), answers);
    }
}
