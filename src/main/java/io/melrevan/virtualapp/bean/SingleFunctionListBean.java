package io.melrevan.virtualapp.bean;

import com.calromex.yunyou.R;

/**
 * One row of the simple Me tab's function list: the id MainMeSimpleFragment dispatches on (291 my
 * games, 292 collections, 293 comments, 294 invite, 295 clear cache, 296 feedback, 297 settings),
 * its name and its icon.
 */
public class SingleFunctionListBean {
    public static final SingleFunctionListBean GAME = new SingleFunctionListBean(291, "我的游戏", R.drawable.me_func_game);
    public static final SingleFunctionListBean COLLECT = new SingleFunctionListBean(292, "我的收藏", R.drawable.me_func_collect);
    public static final SingleFunctionListBean COMMENT = new SingleFunctionListBean(293, "我的评论", R.drawable.me_func_comment);
    public static final SingleFunctionListBean INVITE = new SingleFunctionListBean(294, "邀请好友", R.drawable.me_func_invite);
    public static final SingleFunctionListBean SPACE = new SingleFunctionListBean(295, "清理缓存", R.drawable.me_func_clear);
    public static final SingleFunctionListBean FEEDBACK = new SingleFunctionListBean(296, "意见反馈", R.drawable.me_func_feedback);
    public static final SingleFunctionListBean SETTING = new SingleFunctionListBean(297, "设置", R.drawable.me_func_setting);

    private final int id;
    private final String name;
    private final int icon;

    public SingleFunctionListBean(int id, String name, int icon) {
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
