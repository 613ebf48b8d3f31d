package io.melrevan.virtualapp.bean;

import com.calromex.yunyou.R;

/**
 * One entry of the Me tab's function grid: the id MainMeFragment dispatches on (291 clear cache,
 * 294 invite friends, 296 feedback), its name and its icon.
 */
public class MainMeFunctionListBean {
    public static final MainMeFunctionListBean CLEAR = new MainMeFunctionListBean(291, "清理缓存", R.drawable.me_func_clear);
    public static final MainMeFunctionListBean INVITE = new MainMeFunctionListBean(294, "邀请好友", R.drawable.me_func_invite);
    public static final MainMeFunctionListBean FEEDBACK = new MainMeFunctionListBean(296, "意见反馈", R.drawable.me_func_feedback);

    private final int id;
    private final String name;
    private final int icon;

    public MainMeFunctionListBean(int id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** A drawable resource. */
    public int getIcon() {
        return icon;
    }
}
