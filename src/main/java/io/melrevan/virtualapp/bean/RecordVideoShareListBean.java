package io.melrevan.virtualapp.bean;

import com.calromex.yunyou.R;

/**
 * A place a recorded video can be shared to, as shown in the share grid: its action id, its name
 * and its icon.
 */
public class RecordVideoShareListBean {
    public static final RecordVideoShareListBean DY = new RecordVideoShareListBean(291, "抖音", R.drawable.ic_share_douyin);
    public static final RecordVideoShareListBean KW = new RecordVideoShareListBean(292, "快手", R.drawable.ic_share_kuaishou);
    public static final RecordVideoShareListBean XIGUA = new RecordVideoShareListBean(293, "西瓜视频", R.drawable.ic_share_xigua);
    public static final RecordVideoShareListBean BLI = new RecordVideoShareListBean(294, "哔哩哔哩", R.drawable.ic_share_bilibili);
    public static final RecordVideoShareListBean QQSPACE = new RecordVideoShareListBean(295, "QQ空间", R.drawable.ic_share_qzone);
    public static final RecordVideoShareListBean WX = new RecordVideoShareListBean(296, "微信", R.drawable.ic_share_wechat);
    public static final RecordVideoShareListBean QQ = new RecordVideoShareListBean(297, "QQ", R.drawable.ic_share_qq);
    public static final RecordVideoShareListBean MORE = new RecordVideoShareListBean(304, "更多", R.drawable.ic_share_more);

    private final int id;
    private final String name;
    private final int icon;

    private RecordVideoShareListBean(int id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    /**
     * The platform of a code of the record settings' share list: "1" Douyin, "2" Kuaishou, "3" Xigua,
     * "4" Bilibili, "5" Qzone, "6" WeChat, "7" QQ; null for any other code.
     */
    public static RecordVideoShareListBean forPlatform(String code) {
        switch (code) {
            case "1":
                return DY;
            case "2":
                return KW;
            case "3":
                return XIGUA;
            case "4":
                return BLI;
            case "5":
                return QQSPACE;
            case "6":
                return WX;
            case "7":
                return QQ;
            default:
                return null;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
