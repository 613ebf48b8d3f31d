/*
 * Drives one new user from the main screen to a published comment on game 101, checking each gate
 * the comment button puts in the way. The first click leads to the phone-binding screen. There,
 * validation toasts, the area-code page's result and a successful bind update the shared
 * UserManager user, and the bind result is handed back to the detail page by hand. The second
 * click raises the real-name prompt, which the authentication screen closes. The third click opens
 * the publish screen, and the comment is then looked for on the Me tab's comment list. Each step
 * needs the state left by the one before it, so the order is fixed.
 */
package io.melrevan.virtualapp.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.comment.MyCommentActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.PhoneBinding;
import testing.Screens;
import testing.Start;
import testing.Taps;
import testing.Toasts;
import testing.Views;

/**
 * A new user comments on a game: the comment button asks first for a phone (the binding screen,
 * with the area-code page), then for real name, then the comment is published and shows in
 * 我的 → 评论.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {
    /**
     * Test rule that receives every screen the test opens: controllers through add, and screens
     * reached with GamePages.next through keep.
     */
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void aNewUserBindsAPhonePassesRealNameAndPublishesAComment() {
        ActivityController<MainActivity> main = screens.add(Start.toMainScreen());
        // The asserts below expect this account to start with is_mobile 0 and without real-name
        // authentication.
        Backend.logIn("pinglun");
        // the main screen's own fetch of the new user's details answers first
        MainLooper.idleUntil(() -> false);
        ActivityController<GameDetailActivity> page = screens.add(GamePages.open(main, 101));
        GameDetailActivity detail = page.get();

        // no phone yet: the comment button opens the binding screen
        detail.findViewById(R.id.btn_comment).performClick();
        // Peeked rather than taken, so GamePages.next can still build the binding screen from it;
        // the intent is also kept for receiveResult later.
        Intent toBind = shadowOf(detail).peekNextStartedActivity();
        // The typeid extra is checked as the page sends it; 0 would mean the extra is absent.
        assertEquals(8, toBind.getIntExtra("typeid", 0));
        LoginResigterActivity bind = screens.keep(GamePages.next(detail, LoginResigterActivity.class));
        assertEquals("绑定手机号", bind.getSupportActionBar().getTitle().toString());
        TextView areaCode = bind.findViewById(R.id.tv_area_code);
        assertEquals("+86", areaCode.getText().toString());
        // an empty and a short number are refused before any request
        PhoneBinding.submit(bind, "");
        assertEquals("手机号码不能为空", Toasts.shownIn(bind));
        // Seven digits fails the format check, so the format-error toast replaces the empty-number
        // one.
        PhoneBinding.submit(bind, "1380013");
        assertEquals("手机号码格式错误", Toasts.shownIn(bind));
        // Neither refusal closed the screen or changed the cached user's is_mobile flag.
        assertFalse(bind.isFinishing());
        assertEquals(0, UserManager.getInstance().getUser().getUser_limit().getIs_mobile());

        // another region, chosen on the area-code page
        areaCode.performClick();
        // Peeked for the same reason as the binding intent: GamePages.next starts the page from
        // it, and receiveResult needs it afterwards.
        Intent toArea = shadowOf(bind).peekNextStartedActivity();
        assertEquals(FunctionActivity.PAGE_AREA_CODE, toArea.getIntExtra(FunctionActivity.EXTRA_TYPE, 0));
        FunctionActivity area = screens.keep(GamePages.next(bind, FunctionActivity.class));
        RecyclerView codes = area.findViewById(R.id.rv_area_code);
        // The code list fills asynchronously, so the tap waits until the adapter has at least one
        // row.
        MainLooper.idleUntil(() -> codes.getAdapter().getItemCount() > 0);
        Taps.tap(codes, "中国香港");
        assertTrue(area.isFinishing());
        // Robolectric does not deliver activity results itself, so the area page's code and intent
        // are passed in by hand; without this the label would still read +86.
        shadowOf(bind).receiveResult(toArea, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("+852", areaCode.getText().toString());

        // An eight-digit number under +852 passes the checks, so the screen finishes with
        // RESULT_OK and the cached user gains is_mobile 1 and this mobile.
        PhoneBinding.submit(bind, "51234567");
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(1, UserManager.getInstance().getUser().getUser_limit().getIs_mobile());
        assertEquals("51234567", UserManager.getInstance().getUser().getMobile());
        // The detail page gets the bind result under its original intent, after which the phone
        // gate no longer applies.
        shadowOf(detail).receiveResult(toBind, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());

        // back on the page: real name before a comment
        MainLooper.idleUntil(() -> false);
        detail.findViewById(R.id.btn_comment).performClick();
        MainLooper.idleUntil(() -> GamePages.dialogWith("发表评论前需完成实名认证") != null);
        Dialog prompt = GamePages.dialogWith("发表评论前需完成实名认证");
        assertNotNull(prompt);
        // The prompt's tv_auth button starts FunctionActivity with type PAGE_AUTHENTICATION, which
        // is checked before the page is built.
        prompt.findViewById(R.id.tv_auth).performClick();
        MainLooper.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(FunctionActivity.PAGE_AUTHENTICATION, shadowOf(detail).peekNextStartedActivity().getIntExtra("type", 0));
        FunctionActivity auth = screens.keep(GamePages.next(detail, FunctionActivity.class));
        ((EditText) auth.findViewById(R.id.et_auth_name)).setText("陈思远");
        ((EditText) auth.findViewById(R.id.et_auth_id_card)).setText("320102198811302617");
        auth.findViewById(R.id.tv_auth_submit).performClick();
        // The auth page finishing is the first sign of success; the second wait checks that the
        // detail page then closed its prompt.
        MainLooper.idleUntil(auth::isFinishing);
        MainLooper.idleUntil(() -> !prompt.isShowing());
        assertFalse(prompt.isShowing());

        // authenticated: the comment page; an empty comment is refused, then one is published
        MainLooper.idleUntil(() -> false);
        // With both gates passed, the click opens the publish screen directly.
        detail.findViewById(R.id.btn_comment).performClick();
        CommentPublishActivity publish = screens.keep(GamePages.next(detail, CommentPublishActivity.class));
        // Publishing with an empty field only shows a toast; the screen stays open.
        publish.findViewById(R.id.tv_comment_publish).performClick();
        assertEquals("请输入评论内容", Toasts.shownIn(publish));
        ((EditText) publish.findViewById(R.id.et_comment_content)).setText("飞船的手感很好");
        publish.findViewById(R.id.tv_comment_publish).performClick();
        MainLooper.idleUntil(publish::isFinishing);
        assertEquals("评论发布成功", Toasts.shownIn(publish));

        // it shows in Me → 评论 (the page holds no comments tab: the first commit adds none)
        Views.press(main.get().findViewById(R.id.rbMine));
        main.get().findViewById(R.id.ll_card_four).performClick();
        MyCommentActivity mine = screens.keep(GamePages.next(main.get(), MyCommentActivity.class));
        View mineList = mine.findViewById(R.id.rv_me_list);
        // The list is laid out again on each check, because the new comment can bind only after
        // the list's fetch returns.
        MainLooper.idleUntil(() -> {
            ListRows.layout(mineList);
            return GamePages.viewWith(mineList, "飞船的手感很好") != null;
        });
        assertNotNull(GamePages.viewWith(mineList, "飞船的手感很好"));
    }
}
