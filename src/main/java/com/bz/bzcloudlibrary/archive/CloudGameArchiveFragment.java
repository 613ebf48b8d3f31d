/*
 * Shows a cloud-save panel for one game: a header with the game's icon, name and score, a pager
 * holding a local archive page, and a button that uploads the current save. onCreate reads back
 * the arguments written by newInstance. onCreateView then binds the views, builds the page list
 * and wires the pager, in that order. An activity-scoped view model supplies the archive list, and
 * its size appears in the pager title as a count out of 3. Uploads go through
 * CloudGameManager.shareArchive, and a returned save_config is passed to the WhaleCloud engine.
 */
package com.bz.bzcloudlibrary.archive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.PadEventListener;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.CloudGameArchiveBean;
import com.bz.bzcloudlibrary.utils.BitmapCallback;
import com.bz.bzcloudlibrary.utils.ImageLoader2;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.bz.bzcloudlibrary.widget.RoundedImageView;
import com.bz.bzcloudlibrary.widget.StrokeTextView;
import com.bz.bzcloudlibrary.zjrx.GameEventNotifier;
import com.zjrx.jyengine.WhaleCloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudGameArchiveFragment extends Fragment {
    private String gameKey;
    private String gameName;
    private String score;
    private String icon;
    private String unusedParam;
    /**
     * Bundle key for the game key, written by newInstance and read in onCreate. newInstance never
     * writes ARG_EXTRA_KEY, so extraParam is null for fragments built that way.
     */
    private static final String ARG_GAME_KEY = "param1";
    private static final String ARG_EXTRA_KEY = "param2";
    private String extraParam;
    RoundedImageView iconView;
    StrokeTextView nameView;
    TextView scoreView;
    TextView uploadButton;

    MagicIndicator indicator;
    ViewPager archivePager;
    private PadEventListener listener;

    /**
     * Has two entries and sets the pager's offscreen limit to 2, although the navigator below
     * draws only one title.
     */
    private String[] tabTitles = new String[]{"本地存档", "已公开"};

    /**
     * Child fragments behind the pager. addLocalArchiveTab replaces this list, and the adapter
     * reads the field on every call, so it sees the replacement.
     */
    private List<Fragment> pages = new ArrayList<>();

    /**
     * Kept so the archive observer can refresh the count text. It stays null until the navigator
     * asks for its title view.
     */
    private SimplePagerTitleView titleView;

    private CloudPublicArchiveDialogFragment publicArchiveDialog;
    private CloudLocalArchiveDialogFragment localArchiveDialog;
    /**
     * Size of the last archive list from the view model. It is 0 until data arrives, so the title
     * first reads 0/3.
     */
    int archiveCount;
    /**
     * Blocks repeat uploads. Either HTTP callback clears it, or the one-second timer in
     * uploadArchive does, whichever comes first.
     */
    boolean requesting = false;

    public CloudGameArchiveFragment() {
        // Required empty public constructor
    }

    /**
     * Needs archivePager, indicator and pages to be set already, which is why onCreateView calls
     * it after bindViews and addLocalArchiveTab.
     */
    private void setupViewPager(final Context context) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page reaches RESUMED, and the
        // other pages stop at STARTED.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        };
        archivePager.setAdapter(adapter);

        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Draws a single title whatever tabTitles.length is, matching the one page that
                // addLocalArchiveTab adds.
                return 1;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // A selected title uses 13sp text and a deselected one 11sp, so the active title
                // stands out.
                titleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTextSize(11);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTextSize(13);
                    }
                };
                // A 0.5px stroke combined with FILL_AND_STROKE thickens the glyphs without a bold
                // typeface.
                titleView.getPaint().setStrokeWidth(0.5f);
                titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                titleView.setNormalColor(Color.parseColor("#7B7A82"));
                titleView.setSelectedColor(getResources().getColor(R.color.color_25CFD6));
                titleView.setTextSize(13);
                // Uses the same format as the observer's update. For example, 2 archives give
                // 云存档（2/3）.
                titleView.setText("云存档（" + archiveCount + "/3）");
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchPage(index, v);
                    }
                });
                return titleView;
            }


            private void switchPage(int index, View view) {
                if (archivePager != null) {
                    archivePager.setCurrentItem(index);
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No underline indicator is drawn under the title.
                return null;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding keeps the title's selected state in step with pager swipes.
        ViewPagerHelper.bind(indicator, archivePager);
        archivePager.setOffscreenPageLimit(tabTitles.length);
        // Adds a 10dp right margin to each title view in the container that setNavigator has just
        // filled.
        if (commonNavigator.getTitleContainer() != null) {
            for (int i = 0; i < commonNavigator.getTitleContainer().getChildCount(); i++) {
                ViewGroup.MarginLayoutParams layoutparams = (ViewGroup.MarginLayoutParams) commonNavigator.getTitleContainer().getChildAt(i).getLayoutParams();
                layoutparams.rightMargin = ScreenUtils.dp2px(10);
                commonNavigator.getTitleContainer().getChildAt(i).setLayoutParams(layoutparams);
            }

        }
    }

    private void bindViews(View view) {
        iconView = view.findViewById(R.id.iv_icon);
        nameView = view.findViewById(R.id.tv_name);
        scoreView = view.findViewById(R.id.tv_score_one);
        uploadButton = view.findViewById(R.id.tv_upload_game_archive);
        indicator = view.findViewById(R.id.indicator);
        // The navigator is still configured in setupViewPager, but it stays hidden.
        indicator.setVisibility(View.GONE);
        archivePager = view.findViewById(R.id.archive_viewPager);

        nameView.setText(gameName);
        scoreView.setText(score);
        // The icon is loaded asynchronously, and the bitmap is applied through iconView.post so
        // the view is touched on its own thread. On a load failure the icon stays as laid out.
        ImageLoader2.loadBitmap(getContext(), icon, new BitmapCallback() {
            @Override
            public void onLoaded(final Bitmap bmp) {
                iconView.post(new Runnable() {
                    @Override
                    public void run() {
                        iconView.setImageBitmap(bmp);
                    }
                });
            }

            @Override
            public void onError(Exception e) {

            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUploadClick(v);
            }
        });
        // Scoped to the activity, so fragments of the same activity share one archive list.
        // NewInstanceFactory builds the view model with its no-argument constructor on first
        // request.
        CloudArchiveDataViewModel model = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(CloudArchiveDataViewModel.class);
        model.getArchiveData().observe(getViewLifecycleOwner(), new Observer<List<CloudGameArchiveBean>>() {
            @Override
            public void onChanged(List<CloudGameArchiveBean> gameArchiveBeans) {
                // The count is stored even while hidden, so a title built later uses it. The text
                // on screen changes only while the fragment is visible.
                archiveCount = gameArchiveBeans.size();
                if (titleView != null) {
                    if (isVisible()) {
                        titleView.setText("云存档（" + archiveCount + "/3）");
                    }
                }
            }
        });

    }

    private void onUploadClick(View v) {
        uploadArchive();
    }

    private void resetRequesting() {
        requesting = false;
    }

    /**
     * Only the four strings go into the arguments. The listener is kept in a field through
     * setListener.
     */
    public static CloudGameArchiveFragment newInstance(String gameName, String icon, String score, String gameKey, PadEventListener listener) {
        CloudGameArchiveFragment fragment = new CloudGameArchiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GAME_KEY, gameKey);
        args.putString("gameName", gameName);
        args.putString("icon", icon);
        args.putString("score", score);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Sends a quick upload with a generated title. The requesting flag turns repeated taps into
     * no-ops while a request is pending.
     */
    private void uploadArchive() {
        if (requesting) {
            return;
        }
        requesting = true;
        Date date = new Date();
        // The default title is 我的存档 followed by the date as eight digits (yyyyMMdd). The public
        // flag 0 is the value the upload dialog sends when its public box is unchecked.
        String timeText = new SimpleDateFormat("yyyyMMdd").format(date);
        String defaultTitle = "我的存档" + timeText;

        CloudGameManager.shareArchive(defaultTitle, 0, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                requesting = false;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a response containing save_config triggers an engine save. A JSON parse
                    // failure is printed and otherwise ignored.
                    if (jsonObject.has("save_config")) {
                        String saveConfig = jsonObject.getString("save_config");
                        WhaleCloud.getInstance().saveGame(saveConfig);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int code, String msg) {
                requesting = false;
            }
        });

        // Clears requesting after 1000 ms even if no callback has arrived, so a slow request
        // blocks the button for at most about a second.
        nameView.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetRequesting();
            }
        }, 1000);
    }

    private void addLocalArchiveTab() {
        // Creates the page with two empty arguments. This fresh one-page list replaces the field
        // before setupViewPager creates the adapter.
        localArchiveDialog = CloudLocalArchiveDialogFragment.newInstance("", "");
        pages = new ArrayList<>();
        pages.add(localArchiveDialog);
    }

    public void setListener(PadEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads the Bundle filled by newInstance. Keys that newInstance did not write come
            // back as null.
            gameKey = getArguments().getString(ARG_GAME_KEY);
            extraParam = getArguments().getString(ARG_EXTRA_KEY);
            score = getArguments().getString("score");
            gameName = getArguments().getString("gameName");
            icon = getArguments().getString("icon");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.cloud_game_archive_info_window, container, false);
        bindViews(view);
        addLocalArchiveTab();
        setupViewPager(getContext());

        // Sends the game-stopped notice each time the view is created, after the pager is wired.
        GameEventNotifier.notifyGameStopped();

        return view;
    }
}
