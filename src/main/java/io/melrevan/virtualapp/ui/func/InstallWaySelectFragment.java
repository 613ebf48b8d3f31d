package io.melrevan.virtualapp.ui.func;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.manager.GameGimManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import toast.window.ToastUtil;

/**
 * 切换安装方式: how a downloaded game is installed, GameGimManager's install way: 291 hands the
 * package to the system installer; 292 copies it to the public Download folder for the file
 * manager to install. The installs honour 292 only once the device's install advice (game_gim) has
 * come, so it can be picked only then. A pick is kept and told to GameGimManager's listeners.
 */
public class InstallWaySelectFragment extends BaseLogicFragment {

    private RadioGroup rgInstallWay;

    /** The name of an install way, as the install settings page shows it too. */
    static String nameOf(int installWay) {
        return installWay == GameGimManager.INSTALL_WAY_ALT ? "文件管理安装" : "默认安装";
    }

    /** The kept install way as the installs honour it: 292 only once the advice has come. */
    static int currentWay() {
        boolean altAvailable = GameGimManager.getInstance().getGameGim() != null;
        int kept = GameGimManager.getInstance().loadDefaultInstallWay();
        return kept == GameGimManager.INSTALL_WAY_ALT && altAvailable ? kept : GameGimManager.INSTALL_WAY_DEFAULT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_install_way_select;
    }

    @Override
    protected void initView() {
        rgInstallWay = getViewById(R.id.rg_install_way);
        RadioButton rbAlt = getViewById(R.id.rb_install_way_alt);
        TextView tvUnavailable = getViewById(R.id.tv_install_way_unavailable);
        boolean altAvailable = GameGimManager.getInstance().getGameGim() != null;
        rbAlt.setEnabled(altAvailable);
        tvUnavailable.setVisibility(altAvailable ? View.GONE : View.VISIBLE);

        rgInstallWay.check(currentWay() == GameGimManager.INSTALL_WAY_ALT
                ? R.id.rb_install_way_alt : R.id.rb_install_way_default);
        rgInstallWay.setOnCheckedChangeListener((group, id) -> select(id == R.id.rb_install_way_alt
                ? GameGimManager.INSTALL_WAY_ALT : GameGimManager.INSTALL_WAY_DEFAULT));
    }

    private void select(int installWay) {
        GameGimManager.getInstance().saveDefaultInstallWay(installWay);
        GameGimManager.getInstance().notifyInstallWay(installWay);
        ToastUtil.show("已切换为" + nameOf(installWay));
    }
}
