/*
 * Models authentication settings read with Gson: an is_auth flag, a high_speed section and three
 * optional sections (login, register, comment), each carrying an open flag, a skip flag and a
 * prompt text. Callers do not reach the sections directly. The public accessors turn each section
 * into a boolean or a string. A missing section counts as closed and not skippable, with empty
 * prompt text. Integer flags count as set only when they equal exactly 1.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthConfigBean implements Serializable {
    @SerializedName("is_auth")
    private int isAuth;

    @SerializedName("high_speed")
    private HighSpeedBean highSpeed;

    private boolean isShowLoginCloseBtn = true;
    private boolean isShowRegisterCloseBtn = true;
    private boolean isShowCommentCloseBtn = true;

    private LoginBean login;
    private RegisterBean register;
    private CommentBean comment;

    private String content;

    private long current_request_time;

    private long device_create_time;

    private long device_diff_time;

    /**
     * Returns an empty string when the comment section is absent. A present section whose
     * prompt_text was missing still returns null.
     */
    public String getCommentAuthContent() {
        if (comment != null) {
            return comment.promptText;
        }
        return "";
    }

    public long getCurrent_request_time() {
        return current_request_time;
    }

    public long getDevice_create_time() {
        return device_create_time;
    }

    public long getDevice_diff_time() {
        return device_diff_time;
    }

    public String getLoginAuthContent() {
        if (login != null) {
            return login.promptText;
        }
        return "";
    }

    public String getRegisterAuthContent() {
        if (register != null) {
            return register.promptText;
        }
        return "";
    }

    /**
     * Only an is_open value of exactly 1 counts, so 0, 2 or a missing comment section all give
     * false.
     */
    public boolean isOpenCommentAuth() {
        return comment != null && comment.isOpen == 1;
    }

    public boolean isOpenLoginAuth() {
        return login != null && login.isOpen == 1;
    }

    public boolean isOpenRegisterAuth() {
        return register != null && register.isOpen == 1;
    }

    /**
     * The result comes from the comment section's prompt_skip being 1; the isShowCommentCloseBtn
     * field is not read here.
     */
    public boolean isShowCommentCloseBtn() {
        return comment != null && comment.promptSkip == 1;
    }

    public boolean isShowLoginCloseBtn() {
        return login != null && login.promptSkip == 1;
    }

    public boolean isShowRegisterCloseBtn() {
        return register != null && register.promptSkip == 1;
    }

    /**
     * Turns the integer is_auth into a boolean. For example, setIsAuth(1) makes this return true,
     * and setIsAuth(2) makes it false.
     */
    public boolean isUserAuth() {
        return isAuth == 1;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public static class HighSpeedBean implements Serializable{
        @SerializedName("is_open")
        private int isOpen;
        @SerializedName("prompt_skip")
        private int promptSkip;
        @SerializedName("prompt_text")
        private String promptText;
    }

    /**
     * Each section class maps snake_case JSON keys onto private fields. The enclosing class reads
     * those private fields directly, which Java allows between a nested class and its outer class.
     */
    public static class LoginBean implements Serializable {
        @SerializedName("is_open")
        private int isOpen;
        @SerializedName("prompt_skip")
        private int promptSkip;
        @SerializedName("prompt_text")
        private String promptText;
    }

    public static class RegisterBean implements Serializable {
        @SerializedName("is_open")
        private int isOpen;
        @SerializedName("prompt_skip")
        private int promptSkip;
        @SerializedName("prompt_text")
        private String promptText;
    }

    public static class CommentBean implements Serializable {
        @SerializedName("is_open")
        private int isOpen;
        @SerializedName("prompt_skip")
        private int promptSkip;
        @SerializedName("prompt_text")
        private String promptText;
    }
}
