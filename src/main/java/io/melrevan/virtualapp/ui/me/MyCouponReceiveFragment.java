/*
 * Shows the user's received coupons as a paged list. It first pages through the new coupon
 * endpoint and then, once that runs dry or fails, starts paging again on the old endpoint.
 * SmartListGroup drives paging and calls loadPage, which turns the callback-based HTTP request
 * into an Observable and reads the shared apiInterface field to pick the endpoint. The switch
 * works by changing apiInterface, resetting the page counter and calling refresh, so the next load
 * starts at the old endpoint's first page. Coupons of type 4 use a save-money row layout, and a
 * tap on either row type opens the receive dialog, which launches an installed game or opens its
 * detail page for download.
 */
package io.melrevan.virtualapp.ui.me;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.reflect.TypeToken;
import com.io.virtual.models.InstalledTask;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.SpacingDecoration;

import virtualapp.mvp.ResultCallback;
import app.install.loader.AppInfoCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MyCouponReceiveDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MyCouponReceiveSaveMoneyDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.MyBenefitCouponBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.view.ListDataSource;
import io.melrevan.virtualapp.view.SmartListGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.niunaijun.blackbox.utils.Slog;

public class MyCouponReceiveFragment extends BaseLogicFragment {
    /**
     * Paging controller built in initView; the request callbacks use it to switch endpoints and to
     * set the load-more and no-more-data flags.
     */
    private SmartListGroup listGroup;

    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * Rows per page; a page shorter than this is taken as the last page of the current endpoint.
     */
    private int pageSize = 20;

    /**
     * Endpoint used by the next loadPage. It starts as the new endpoint and is only ever moved to
     * the old one, never back.
     */
    private ServiceInterface apiInterface;
    private GeneralTypeAdapter adapter;


    @Override
    protected void initView() {
        apiInterface = ServiceInterface.myBenefitCouponNew;
        // Builds the list and ends the chain with refresh, which starts loading the first page
        // from the new endpoint.
        listGroup = new SmartListGroup<CouponInfoBean>()
                .bindRecyclerView(rv, pageSize)
                .enableLoadMore()
                .setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
                .setContext(activity)
                .setRefreshEnabled(false)
                .addItemDecoration(new SpacingDecoration(0, DensityUtils.dp2px(14), false))
                .setDataSource(new ListDataSource() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List listData) {
                        adapter = new GeneralTypeAdapter();
                        // Both row delegates are registered for CouponInfoBean, and the linker
                        // picks one per item by getType.
                        adapter.register(CouponInfoBean.class)
                                .to(new MyCouponReceiveDelegate((bean, position) -> onReceiveClick(bean, position)),
                                        new MyCouponReceiveSaveMoneyDelegate((bean, position) -> onSaveMoneyClick(bean, position)))
                                .withClassLinker((i, couponInfoBean) -> {
                                    // Type 4 coupons get the save-money layout; any other value
                                    // gets the regular receive layout.
                                    if (couponInfoBean.getType() == 4) {
                                        return MyCouponReceiveSaveMoneyDelegate.class;
                                    } else {
                                        return MyCouponReceiveDelegate.class;
                                    }
                                });

                        adapter.setOnLoadMoreListener(() -> {
                        });
                        return adapter;
                    }

                    // Installed means an AppInfoCache entry for black-start coupons and a system
                    // install otherwise. If installed, the dialog shows no size text and a 200
                    // result launches the game; if not, it shows the download size and a 200
                    // result opens the detail page with auto-download.
                    private void onReceiveClick(CouponInfoBean bean, int position) {
                        InstalledTask appInstallInfoDto = AppInfoCache.getInstance().getApp(bean.getApkName());
                        boolean installed = (bean.isBlackStart() && appInstallInfoDto != null)
                                || (!bean.isBlackStart() && AppUtils.isAppInstalled(bean.getApkName()));

                        if (installed) {
                            DialogHelper.showCouponReceiveDialog(activity, bean, true, "",
                                    (obj, action) -> onDownloadResult(bean, obj, action));
                        } else {
                            // 去下载该游戏
                            DialogHelper.showCouponReceiveDialog(activity, bean, false, bean.getSizeTxt(),
                                    (obj, action) -> onDetailResult(bean, obj, action));
                        }
                    }

                    // Same flow as onReceiveClick, routed to the save-money result handlers.
                    private void onSaveMoneyClick(CouponInfoBean bean, int position) {
                        InstalledTask appInstallInfoDto = AppInfoCache.getInstance().getApp(bean.getApkName());
                        boolean installed = (bean.isBlackStart() && appInstallInfoDto != null)
                                || (!bean.isBlackStart() && AppUtils.isAppInstalled(bean.getApkName()));

                        if (installed) {
                            DialogHelper.showCouponReceiveDialog(activity, bean, true, "",
                                    (obj, action) -> onSaveMoneyDownloadResult(bean, obj, action));
                        } else {
                            // 去下载该游戏
                            DialogHelper.showCouponReceiveDialog(activity, bean, false, bean.getSizeTxt(),
                                    (obj, action) -> onSaveMoneyDetailResult(bean, obj, action));
                        }
                    }

                    // Only 200 acts. Arch info is requested first, then the launch uses a bean
                    // that wraps the coupon's game detail with the coupon's own arch.
                    private void onDownloadResult(CouponInfoBean bean,  Object obj, int action) {
                        if (action == 200) {

                            ArchInfoManager.getInstance().requestArchInfo(activity, new ResultCallback<ArchInfoBean>() {
                                @Override
                                public void onResult(ArchInfoBean data) {
                                    GameDownloadBean gameDownloadBean = new GameDownloadBean(bean.getGameDetailBean());
                                    gameDownloadBean.getGameDetailBean().setArch(bean.getArch());
                                    DownloadManager.getInstance().launchGame(activity, gameDownloadBean);
                                }
                            });
                        }
                    }

                    // On 200, opens the game's detail page with auto-download set.
                    private void onDetailResult(CouponInfoBean bean, Object obj, int action) {
                        if (action == 200) {
                            GameDetailActivity.startActivityAutoDownload(activity, bean.getGameId(), true);
                        }
                    }

                    // Same steps as onDownloadResult, used for save-money rows.
                    private void onSaveMoneyDownloadResult(CouponInfoBean bean, Object obj, int action) {
                        if (action == 200) {

                            ArchInfoManager.getInstance().requestArchInfo(activity, new ResultCallback<ArchInfoBean>() {
                                @Override
                                public void onResult(ArchInfoBean data) {
                                    GameDownloadBean gameDownloadBean = new GameDownloadBean(bean.getGameDetailBean());
                                    gameDownloadBean.getGameDetailBean().setArch(bean.getArch());
                                    DownloadManager.getInstance().launchGame(activity, gameDownloadBean);
                                }
                            });
                        }
                    }

                    private void onSaveMoneyDetailResult(CouponInfoBean bean, Object obj, int action) {
                        if (action == 200) {
                            GameDetailActivity.startActivityAutoDownload(activity, bean.getGameId(), true);
                        }
                    }

                    // Wraps the callback request in an Observable for SmartListGroup. onSuccess,
                    // and the old endpoint's failure or no-data replies, end it.
                    @Override
                    public Observable<List<?>> loadPage(int pageIndex) {
                        return Observable.create(e -> loadPage(pageIndex, e));
                    }

                    // Builds the query for the given page against whatever apiInterface holds at
                    // call time, and maps the three callback outcomes onto the emitter.
                    private void loadPage(int page, ObservableEmitter e) throws Exception {
                        Map<String, Object> map = new HashMap<>();
                        map.put("page", page);
                        map.put("list_rows", pageSize);
                        map.put("ll_type", 1);
                        map.put("uid", UserManager.getInstance().getUser().getUid());
                        Type type = new TypeToken<MyBenefitCouponBean>() {
                        }.getType();
                        // Logs the page number and the endpoint action.
                        Slog.e("1111111111111", "page:" + page + "--interface:" + apiInterface.getAction());
                        OkhttpRequestUtil.getRequest(activity, apiInterface, map, new JsonResponseCallback<MyBenefitCouponBean>(activity, type) {
                            @Override
                            public void onFailure(int code, String error) {
                                // The equals guard makes the switch to the old endpoint happen at
                                // most once. A failure on the old endpoint ends the page with an error.
                                if (apiInterface.equals(ServiceInterface.myBenefitCoupon)) {
                                    // tryOnError drops the error if the stream is already disposed
                                    // instead of reporting it globally.
                                    e.tryOnError(new Exception(error));
                                    return;
                                }
                                // Reached only on the new endpoint. This page's emitter gets no
                                // value, and refresh starts paging again from the old endpoint's
                                // first page.
                                if (!apiInterface.equals(ServiceInterface.myBenefitCoupon)) {
                                    apiInterface = ServiceInterface.myBenefitCoupon;
                                    listGroup.resetPage();
                                    listGroup.refresh();

                                }
                            }

                            @Override
                            public void onNoData(int code, String error) {
                                // Old endpoint with no data: an empty page ends the load normally.
                                if (apiInterface.equals(ServiceInterface.myBenefitCoupon)) {
                                    e.onNext(new ArrayList<>());
                                    e.onComplete();
                                    return;
                                }
                                if (!apiInterface.equals(ServiceInterface.myBenefitCoupon)) {
                                    // New endpoint with no data: marks no more data, then restarts
                                    // from page one on the old endpoint.
                                    listGroup.setNoMoreData(true);
                                    apiInterface = ServiceInterface.myBenefitCoupon;
                                    listGroup.resetPage();
                                    listGroup.refresh();


                                }
                            }

                            @Override
                            public void onSuccess(MyBenefitCouponBean data, int id) {
                                // Example with pageSize 20: 20 rows are emitted and paging goes
                                // on; 7 rows are emitted and both end flags are set; a null or
                                // empty list emits an empty page.
                                if (data.getList() != null && data.getList().size() > 0) {
                                    e.onNext(data.getList());
                                    if (data.getList().size() < pageSize) {
                                        listGroup.setLoadMoreFinished(true);
                                        listGroup.setNoMoreData(true);
                                    }
                                } else {
                                    e.onNext(new ArrayList<>());
                                }
                                // The page completes before any endpoint switch below is
                                // scheduled.
                                e.onComplete();
                                // On the new endpoint a null or short page means it is used up, so
                                // paging moves to the old endpoint. With 20 rows on page 1 it
                                // stays on new, and page 2 also comes from new.
                                if (!apiInterface.equals(ServiceInterface.myBenefitCoupon) &&
                                        ((data.getList() == null || data.getList().size() < pageSize))) {
                                    // 切换到旧接口
                                    rv.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listGroup.setNoMoreData(false);
                                            apiInterface = ServiceInterface.myBenefitCoupon;
                                            listGroup.resetPage();
                                            listGroup.refresh();

                                        }
                                    }, 500);

                                }
                            }
                        });
                    }
                }).refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_benefit_gift_coupon_rv;
    }
}
