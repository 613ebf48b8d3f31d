/*
 * Edits the on-screen key layout for the game given by the gameKey extra. initLayout loads a list
 * of LocationBean from the custom file, then SpUtils, then the official file, and builds one view
 * per bean in a FrameLayout. Each view is tagged with its bean, so taps, drags, renames and
 * deletions change the same objects that are later saved. Keys are added through the
 * MiniGamePadModel picker, singly or merged into a combined key, and get position ids below every
 * existing one. saveConfig serializes the whole list to the custom file, and the back key offers
 * to save while either change flag is set.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.LocationBean;
import com.bz.bzcloudlibrary.utils.FileUtils2;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.bz.bzcloudlibrary.utils.SpUtils;
import com.bz.bzcloudlibrary.view.ButtonCircleStyleView;
import com.bz.bzcloudlibrary.view.ButtonCircleTextStyle2View;
import com.bz.bzcloudlibrary.view.ButtonSquareStyleView;
import com.bz.bzcloudlibrary.view.ButtonSquareTextStyleView;
import com.bz.bzcloudlibrary.view.MiniGamePadModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zjrx.common.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:自定义按键编辑
 */
public class CustomGamePadActivity extends AbcActivity {

    /**
     * Measured in raw screen pixels from the ACTION_DOWN point. A move beyond it on either axis
     * turns the touch into a drag, which stops the options popup from opening on release and marks
     * the layout as changed.
     */
    private static final int DRAG_THRESHOLD = 20;
    /**
     * Real screen size in pixels, read once in onCreate. Every default key position and the spawn
     * point of new keys are computed from these two values.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Holds every key view plus topLayout and gamePadModel. The lookup code casts each child's tag
     * to LocationBean, so anything added here needs such a tag.
     */
    private FrameLayout container;
    private View topLayout;
    /**
     * Prefix of both storage keys: "<gameKey>_customPad" for the user's layout and
     * "<gameKey>_officialPad" for the default one.
     */
    private String gameKey;
    private String openId;
    /**
     * Lowest position id seen so far; each new key takes --minPosition. Starting at -10 keeps new
     * ids below the built-in positions 0 to 17 and below the -2 and -3 tags of topLayout and
     * gamePadModel. Example: if the loaded list contains -13, the next added key gets -14; with no
     * id below -10 it gets -11.
     */
    private int minPosition = -10;
    /**
     * Starts true, so the call in initLayout slides the bar out of view. animateTopLayout flips it
     * at the moment the animation starts, not when it ends.
     */
    private boolean isTopLayoutShown = true;
    /**
     * 触摸是否已释放
     */
    private boolean touchReleased;
    /**
     * Set by adding a single or combined key and by a drag past DRAG_THRESHOLD; cleared only by
     * saveConfig.
     */
    private boolean hasUnsavedChanges;
    private boolean isModified;
    private int pressCount;

    /**
     * The list that saveConfig serializes. Each key view's tag is a bean from this list, so drags,
     * renames and deletions change the saved data through those shared objects. It stays null if
     * initLayout finds no config, and the activity then finishes.
     */
    List<LocationBean> locations = null;
    /**
     * One listener instance serves every key view. Its start fields are overwritten on each
     * ACTION_DOWN, so it tracks one touched view at a time.
     */
    DragTouchListener dragListener = new DragTouchListener();
    /**
     * True when neither the custom file nor SpUtils held a layout. It makes placeAtPosition keep
     * the fixed default coordinates for positions 0 to 17 instead of the saved margins.
     */
    private boolean usingOfficialPad;
    /**
     * Picker panel. In type 1 a picked key is added at once as a single key; in type 2 picks fill
     * the three combination slots.
     */
    private MiniGamePadModel gamePadModel;
    /**
     * Slots filled by type-2 picks with index 1, 2 or 3. Null and "" both count as empty in
     * mergeSelectedKeys, which needs the first two.
     */
    private String selectedKey1;
    private String selectedKey2;
    private String selectedKey3;
    /**
     * Recreated for each tap in showKeyOptions. Its anchor view is the key that the delete and
     * rename actions work on.
     */
    KeyOptionsPopup keyOptionPopup;
    /**
     * Handles the popup's two actions on the anchored key. The popup is dismissed after either
     * action, and after any other click as well.
     */
    View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_delete_btn) {
                // The anchor's tag is the same bean object stored in locations, so removing both
                // keeps the view tree and the saved list in step.
                View view1 = keyOptionPopup.getAnchorView();
                LocationBean bean = (LocationBean) view1.getTag();
                container.removeView(view1);
                locations.remove(bean);
                // Deletion sets isModified, not hasUnsavedChanges. The back key and the save button
                // check both flags.
                isModified = true;
            } else if (id == R.id.tv_to_modify_name) {
                // The rename itself happens later, in the dialog's callback, which sets isModified
                // on its own.
                showRenameDialog(keyOptionPopup.getAnchorView());
            }
            keyOptionPopup.dismiss();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gamepad);
        Intent intent = getIntent();
        openId = intent.getStringExtra("openId");
        gameKey = intent.getStringExtra("gameKey");
        screenWidth = ScreenUtils.getRealScreenWidth();
        screenHeight = ScreenUtils.getRealScreenHeight();
        initLayout();
    }

    private void initLayout() {
        container = findViewById(R.id.fl_container);
        topLayout = findViewById(R.id.top_layout);
        // Tag -2 lets the child scans in updateExistingView and addStyledButton read a
        // LocationBean from the top bar, just as they do from any key.
        topLayout.setTag(new LocationBean(-2, 0, 0));
        View optionsDialogView = findViewById(R.id.top_option_dialog1);
        // An empty click listener makes the options panel consume its taps, so they do not reach
        // the views beneath it.
        optionsDialogView.setOnClickListener(v -> {
        });
        findViewById(R.id.img_top_extend).setOnClickListener(v -> onExtendClick(v));
        findViewById(R.id.tv_save_case).setOnClickListener(v -> onSaveClick(v));
        findViewById(R.id.tv_keyboard_single).setOnClickListener(v -> showSingleKeyPicker(v));
        findViewById(R.id.tv_keyboard_multi).setOnClickListener(v -> showMultiKeyPicker(optionsDialogView, v));
        findViewById(R.id.dialog_close1).setOnClickListener(v -> optionsDialogView.setVisibility(View.GONE));
        findViewById(R.id.tv_merge_button).setOnClickListener(v -> mergeSelectedKeys(optionsDialogView, v));
        // Lookup order is the custom layout file, then the same key in SpUtils, then the official
        // layout file. An empty result from the first two selects the official layout and sets
        // usingOfficialPad.
        String content = FileUtils2.readFile(this, gameKey + "_customPad");
        if (TextUtils.isEmpty(content)) {
            content = SpUtils.getString(gameKey + "_customPad");
        }
        if (!TextUtils.isEmpty(content)) {
            Type type = new TypeToken<ArrayList<LocationBean>>() {
            }.getType();
            locations = new Gson().fromJson(content, type);
        } else {
            usingOfficialPad = true;
            String officialConfig = FileUtils2.readFile(this, gameKey + "_officialPad");
            Type type = new TypeToken<ArrayList<LocationBean>>() {
            }.getType();
            locations = new Gson().fromJson(officialConfig, type);
        }
        // A null list after either parse shows a toast and finishes before any view is built. The
        // return stops the rest of initLayout from running.
        if (locations == null) {
            Toast.makeText(CustomGamePadActivity.this, "未获取到操作配置，可刷新游戏试试！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Each bean gets a view positioned from the bean or from a per-position default. Placement
        // also writes the resulting margins back into the bean.
        for (LocationBean bean : locations) {
            placeBean(bean);
            // 记录最小的位置编号，新增按键从它往下递减
            if (minPosition > bean.getPosition()) {
                minPosition = bean.getPosition();
            }
        }
        //存储官方操作配置
        if (usingOfficialPad) {
            // Placement has just filled in the computed margins, so the rewritten official file
            // holds the default coordinates for this screen size.
            FileUtils2.writeFile(this, gameKey + "_officialPad", new Gson().toJson(locations));
        }
        //顶部栏默认收起
        animateTopLayout(!isTopLayoutShown);
        gamePadModel = new MiniGamePadModel(this);
        // Tag -3 lets the child scans in updateExistingView and addStyledButton read a position
        // from the picker as well.
        gamePadModel.setTag(new LocationBean(-3, 0, 0));
        gamePadModel.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.addView(gamePadModel, layoutParams);
        gamePadModel.setKeySelectListener(new MiniGamePadModel.KeySelectListener() {
            @Override
            public void onKeySelected(int mType, int index, String key) {
                // In type 1 each pick immediately creates a round style-1 single key in the middle
                // of the upper screen.
                if (mType == 1) {
                    int keySize = ScreenUtils.dp2px(60.0F);
                    // Example: keySize 60dp is 180 px at density 3. On a 2400 x 1080 screen,
                    // newLeft = (2400 - 180) / 2 = 1110 and newTop = (1080 - 270) / 3 = 270.
                    // Repeated picks land on the same spot until they are dragged.
                    int newLeft = (screenWidth - keySize) / 2;
                    int newTop = (screenHeight - keySize * 3 / 2) / 3;
                    // The pre-decrement gives the bean an id below every existing one. That routes
                    // it through the default branch of placeAtPosition, which uses the margins set
                    // here.
                    LocationBean bean = new LocationBean(--minPosition, newLeft, newTop);
                    bean.setStyle("1"); // 使用普通按键样式(圆形)
                    bean.setType(1); // 设置为单键（type=1，合键是type=2）
                    bean.setName(key.toUpperCase()); // 设置按键名称
                    bean.setSpecial(key); // 设置按键特殊字符
                    // 将这个新按键的信息添加到管理按键的列表中
                    locations.add(bean);
                    placeBean(bean); // 在界面上显示这个新按键
                    hasUnsavedChanges = true;
                } else if (mType == 2) {
                    switch (index) {
                        case 1:
                            //选中第一个键
                            selectedKey1 = key;
                            break;
                        case 2:
                            //选中第二个键
                            selectedKey2 = key;
                            break;
                        case 3:
                            //选中第三个键
                            selectedKey3 = key;
                            break;
                    }
                }
            }

            @Override
            public void onKeyDeselected(int mType, String key) {
                if (key.equals(selectedKey1)) {
                    selectedKey1 = "";
                } else if (key.equals(selectedKey2)) {
                    selectedKey2 = "";
                } else if (key.equals(selectedKey3)) {
                    selectedKey3 = "";
                }
            }
        });
        // Removing and re-adding makes topLayout the last child, so the FrameLayout draws it above
        // the key views and the picker added before it.
        container.removeView(topLayout);
        container.addView(topLayout);
    }

    /**
     * Toggles the top bar and hides the picker in both directions.
     */
    private void onExtendClick(View v) {
        animateTopLayout(!isTopLayoutShown);
        gamePadModel.setVisibility(View.GONE);
    }

    private void onSaveClick(View viewstub) {
        // Adding or dragging keys sets hasUnsavedChanges. Renames and deletions set isModified.
        // Either enables saving here.
        if (hasUnsavedChanges || isModified) {
            // Passes false, so the editor stays open after writing.
            saveConfig(false);
        }
    }

    //单键
    private void showSingleKeyPicker(View v) {
        // Switching the picker to type 1 makes each later pick create a key at once, through the
        // KeySelectListener set in initLayout.
        gamePadModel.setVisibility(View.VISIBLE);
        gamePadModel.setType(1);
    }

    //组合键
    private void showMultiKeyPicker(View optionsView, View viewstub) {
        // Type 2 plus the options panel: picks fill the slots, and the merge button in that panel
        // builds the combined key.
        gamePadModel.setVisibility(View.VISIBLE);
        gamePadModel.setType(2);
        optionsView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a type-2 bean whose comb array lists the selected keys in slot order: two keys when
     * slot 3 is empty, otherwise three. The panels are hidden only after the first two slots pass
     * their checks, so a failed merge leaves them open to finish the choice.
     */
    private void mergeSelectedKeys(View optionsView, View viewstub) {
        List<String> keysToMerge = new ArrayList<>();

        // 确保第一个键选择框不为空
        if (TextUtils.isEmpty(selectedKey1)) {
            Toast.makeText(CustomGamePadActivity.this, "请选择按键！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            keysToMerge.add(selectedKey1);
        }

        // 确保第二个键选择框不为空
        if (TextUtils.isEmpty(selectedKey2)) {
            Toast.makeText(CustomGamePadActivity.this, "请选择按键！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            keysToMerge.add(selectedKey2);
        }

        // 第三个键选择框可能是空的，这是允许的
        optionsView.setVisibility(View.GONE);
        gamePadModel.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(selectedKey3)) {
            keysToMerge.add(selectedKey3);
        }

        // 构建表示组合键的位置
        int keySize = ScreenUtils.dp2px(60.0F);
        int newLeft = (screenWidth - keySize) / 2;
        int newTop = (screenHeight - keySize * 3 / 2) / 3;

        // With style "1" and a negative id, the key goes through addStyledButton to a
        // ButtonCircleStyleView placed at the margins set here.
        LocationBean combinedKeyLocation = new LocationBean(--minPosition, newLeft, newTop);
        // 组合键使用普通按键样式
        combinedKeyLocation.setStyle("1");

        // 设置为组合键（type=2，单键是type=1）
        combinedKeyLocation.setType(2);

        // 为组合键设置默认名称
        combinedKeyLocation.setName("组合键");

        // 设置组合键包含的按键
        combinedKeyLocation.setComb(keysToMerge.toArray(new String[keysToMerge.size()]));

        // 将这个组合键的信息添加到管理按键的列表中
        locations.add(combinedKeyLocation);

        // 在界面上显示这个组合键
        placeBean(combinedKeyLocation);
        hasUnsavedChanges = true;
    }

    /**
     * Dispatches on the bean's position. 4, 5 and 6 are image keys (right stick, direction pad,
     * left stick), 13 and 14 are plain Buttons, and everything else goes to addStyledButton. For
     * the image and Button cases, an existing view with the same position is moved instead of
     * duplicated. A saved margin of exactly 0 counts as unset and falls back to a default derived
     * from the screen size.
     */
    private void placeBean(LocationBean bean) {
        FrameLayout.LayoutParams params = null;
        int specialStyle = bean.getPosition();
        switch (specialStyle) {
            case 4:
                // 右摇杆
                if (!updateExistingView(bean)) {
                    ImageView imageView = new ImageView(this);
                    imageView.setImageResource(R.mipmap.ic_game_keyboard_edit_rocker_r);
                    imageView.setTag(bean);
                    imageView.setVisibility(bean.getVisible());
                    imageView.setOnTouchListener(dragListener);
                    params = new FrameLayout.LayoutParams(ScreenUtils.dp2px(120), ScreenUtils.dp2px(120));
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    // Example for position 4 at density 3 on a 2400 x 1080 screen with both saved
                    // margins 0: leftMargin = 2400 - 990 = 1410 and topMargin = 1080 - 420 = 660.
                    params.leftMargin = bean.getLeftMargin() != 0 ? bean.getLeftMargin() : screenWidth - ScreenUtils.dp2px(330);
                    params.topMargin = bean.getTopMargin() != 0 ? bean.getTopMargin() : screenHeight - ScreenUtils.dp2px(140);
                    addToContainer(imageView, params);
                }
                break;
            case 5:
                // 方向键
                if (!updateExistingView(bean)) {
                    ImageView imageView = new ImageView(this);
                    imageView.setImageResource(R.mipmap.ic_game_keyboard_edit_direction);
                    imageView.setTag(bean);
                    imageView.setVisibility(bean.getVisible());
                    imageView.setOnTouchListener(dragListener);
                    params = new FrameLayout.LayoutParams(ScreenUtils.dp2px(100), ScreenUtils.dp2px(100));
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    params.leftMargin = bean.getLeftMargin() != 0 ? bean.getLeftMargin() : ScreenUtils.dp2px(190);
                    // The top margin of the direction pad falls back to a value computed from the
                    // screen height when none is saved.
                    params.topMargin = bean.getTopMargin() != 0 ? bean.getTopMargin() : screenHeight - ScreenUtils.dp2px(120);
                    addToContainer(imageView, params);
                }
                break;
            case 6:
                // 左摇杆
                if (!updateExistingView(bean)) {
                    ImageView imageView = new ImageView(this);
                    imageView.setImageResource(R.mipmap.ic_game_keyboard_edit_rocker_l);
                    imageView.setTag(bean);
                    imageView.setVisibility(bean.getVisible());
                    imageView.setOnTouchListener(dragListener);
                    params = new FrameLayout.LayoutParams(ScreenUtils.dp2px(120), ScreenUtils.dp2px(120));
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    params.leftMargin = bean.getLeftMargin() != 0 ? bean.getLeftMargin() : ScreenUtils.dp2px(55);
                    params.topMargin = bean.getTopMargin() != 0 ? bean.getTopMargin() : screenHeight - ScreenUtils.dp2px(150);
                    addToContainer(imageView, params);
                }
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 15:
            case 16:
            case 17:
                addStyledButton(bean);
                break;
            case 13:
                if (!updateExistingView(bean)) {
                    Button button = new Button(this);
                    button.setTextSize(12);
                    // Plain Buttons fall back to the lower-case special key when the bean has no
                    // name, while the styled buttons use upper case; special must then be
                    // non-null.
                    button.setText(TextUtils.isEmpty(bean.getName()) ? bean.getSpecial().toLowerCase() : bean.getName());
                    button.setGravity(Gravity.CENTER);
                    button.setBackground(ContextCompat.getDrawable(this, R.drawable.handle_btn_sel));
                    button.setTextColor(ContextCompat.getColor(this, R.color.text_fff));
                    button.setTag(bean);
                    button.setVisibility(bean.getVisible());
                    button.setOnTouchListener(dragListener);
                    params = new FrameLayout.LayoutParams(ScreenUtils.dp2px(78), ScreenUtils.dp2px(44));
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    // The left margin of position 13 falls back to half the screen width plus
                    // 30dp when none is saved.
                    params.leftMargin = bean.getLeftMargin() != 0 ? bean.getLeftMargin() : screenWidth / 2 + ScreenUtils.dp2px(30);
                    params.topMargin = bean.getTopMargin() != 0 ? bean.getTopMargin() : ScreenUtils.dp2px(30);
                    addToContainer(button, params);
                }
                break;
            case 14:
                if (!updateExistingView(bean)) {
                    Button button = new Button(this);
                    button.setTextSize(12);
                    button.setText(TextUtils.isEmpty(bean.getName()) ? bean.getSpecial().toLowerCase() : bean.getName());
                    button.setGravity(Gravity.CENTER);
                    button.setVisibility(bean.getVisible());
                    button.setBackground(ContextCompat.getDrawable(this, R.drawable.handle_btn_sel));
                    button.setTextColor(ContextCompat.getColor(this, R.color.text_fff));
                    button.setTag(bean);
                    button.setOnTouchListener(dragListener);
                    params = new FrameLayout.LayoutParams(ScreenUtils.dp2px(78), ScreenUtils.dp2px(44));
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    // Position 14 sits left of the centre line: half the screen width minus 104dp,
                    // 30dp from the top.
                    params.leftMargin = bean.getLeftMargin() != 0 ? bean.getLeftMargin() : screenWidth / 2 - ScreenUtils.dp2px(104);
                    params.topMargin = bean.getTopMargin() != 0 ? bean.getTopMargin() : ScreenUtils.dp2px(30);
                    addToContainer(button, params);
                }
                break;
            default:
                // 其他按键
                addStyledButton(bean);
                break;
        }
        // params stays null when an existing view was moved, or when addStyledButton handled the
        // bean and wrote the margins itself. So only a newly created image or Button copies its
        // resolved margins back here.
        if (params != null) {
            bean.setLeftMargin(params.leftMargin);
            bean.setTopMargin(params.topMargin);
        }
    }

    // 这个方法尝试更新以前添加的按键位置。
    // 如果按键是新的，返回false。如果按键位置被更新，返回true。
    private boolean updateExistingView(LocationBean bean) {
        int count = getContainerChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // 获取每一个子视图
                View goToView = getContainerChild(i);
                LocationBean looBean = (LocationBean) goToView.getTag();
                // 检查当前按键是否和待放置的按键位置相同
                if (looBean.getPosition() == bean.getPosition()) {
                    // 如果位置相同，更新按键的位置
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) goToView.getLayoutParams();
                    layoutParams.leftMargin = bean.getLeftMargin();  // 设置新的左边距
                    layoutParams.topMargin = bean.getTopMargin();   // 设置新的顶部边距
                    goToView.setLayoutParams(layoutParams);
                    return true;  // 返回true表示更新成功
                }
            }
        }
        return false;  // 如果没找到匹配的按键或没有按键，返回false
    }

    // 这个方法是一个助手方法，根据索引获取父容器中的子视图。
    private View getContainerChild(int i) {
        return container.getChildAt(i);
    }

    // 这个方法返回父容器中子视图的数量。
    private int getContainerChildCount() {
        return container.getChildCount();
    }

    // 这个方法是一个助手方法，将视图和布局参数添加到容器中。
    private void addToContainer(View view, FrameLayout.LayoutParams layoutParams) {
        container.addView(view, layoutParams);
    }

    // 放置一个带有特定样式的Button
    private void addStyledButton(LocationBean bean) {
        String style = bean.getStyle(); // 获取按键的样式
        // 检查是否有子视图
        int count = getContainerChildCount();
        //根据位置id作为参考
        int po = bean.getPosition();
        //样式1：圆头的普通按键
        if ("1".equals(style)) {
            boolean b = false;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    // 获取每一个子视图
                    View goToView = getContainerChild(i);
                    LogUtil.d("handle  view:" + goToView);
                    LocationBean looBean = (LocationBean) goToView.getTag();
                    if (looBean.getPosition() == po) {
                        // The cast assumes that a view found by position has the class of the
                        // bean's current style. showRenameDialog removes the old view before
                        // calling placeBean with a switched style, so the assumption holds there.
                        ButtonCircleStyleView btn = (ButtonCircleStyleView) goToView;
                        // 更新按键的位置
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                        layoutParams.leftMargin = bean.getLeftMargin();  // 设置新的左边距
                        layoutParams.topMargin = bean.getTopMargin();   // 设置新的顶部边距
                        btn.setLayoutParams(layoutParams);
                        b = true;
                        break;
                    }
                }
            }
            if (!b) {
                ButtonCircleStyleView btn = new ButtonCircleStyleView(this);
                btn.setText(TextUtils.isEmpty(bean.getName()) ? bean.getSpecial().toUpperCase() : bean.getName());
                btn.setTag(bean);
                btn.setOnTouchListener(dragListener);
                placeAtPosition(btn, bean);
            }
        } else if ("2".equals(style)) {
            //样式2
            boolean b = false;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    // 获取每一个子视图
                    View goToView = getContainerChild(i);
                    LocationBean looBean = (LocationBean) goToView.getTag();
                    if (looBean.getPosition() == po) {
                        ButtonCircleTextStyle2View btn = (ButtonCircleTextStyle2View) goToView;
                        // 更新按键的位置
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                        layoutParams.leftMargin = bean.getLeftMargin();  // 设置新的左边距
                        layoutParams.topMargin = bean.getTopMargin();   // 设置新的顶部边距
                        btn.setLayoutParams(layoutParams);
                        b = true;
                        break;
                    }
                }
            }
            if (!b) {
                ButtonCircleTextStyle2View btn = new ButtonCircleTextStyle2View(this);
                btn.setText(bean.getName()); // 显示按键名称
                btn.setKeyText(bean.getSpecial().toUpperCase()); // 显示键码
                btn.setTag(bean);
                btn.setOnTouchListener(dragListener);
                placeAtPosition(btn, bean);
            }
        } else if ("3".equals(style)) {
            //样式3
            if (count > 0) {
                boolean b = false;
                for (int i = 0; i < count; i++) {
                    // 获取每一个子视图
                    View goToView = getContainerChild(i);
                    LocationBean looBean = (LocationBean) goToView.getTag();
                    // 如果找到的按键和想要放置的按键的位置相同
                    if (looBean.getPosition() == po) {
                        ButtonSquareTextStyleView btn = (ButtonSquareTextStyleView) goToView;
                        // Square keys keep the rotation stored in the bean, which placeAtPosition
                        // records for positions 8, 9, 11 and 12.
                        btn.setRotation(bean.getRotation()); // 设置按钮旋转角度
                        // 更新按键的位置
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                        layoutParams.leftMargin = bean.getLeftMargin();  // 设置新的左边距
                        layoutParams.topMargin = bean.getTopMargin();   // 设置新的顶部边距
                        btn.setLayoutParams(layoutParams);
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    ButtonSquareTextStyleView btn = new ButtonSquareTextStyleView(this);
                    btn.setText(bean.getName()); // 显示按键名称
                    btn.setKeyText(bean.getSpecial().toUpperCase()); // 显示键码
                    btn.setTag(bean);
                    btn.setOnTouchListener(dragListener);
                    placeAtPosition(btn, bean);
                }
            }
        } else if ("4".equals(style)) {
            //样式4
            if (count > 0) {
                boolean b = false;
                for (int i = 0; i < count; i++) {
                    // 获取每一个子视图
                    View goToView = getContainerChild(i);
                    LocationBean looBean = (LocationBean) goToView.getTag();
                    // 找到和要放置按键位置相同的按键
                    if (looBean.getPosition() == po) {
                        ButtonSquareStyleView btn = (ButtonSquareStyleView) goToView;
                        btn.setRotation(bean.getRotation()); // 设置按钮旋转角度
                        // 更新按键的位置
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                        layoutParams.leftMargin = bean.getLeftMargin();  // 设置新的左边距
                        layoutParams.topMargin = bean.getTopMargin();   // 设置新的顶部边距
                        btn.setLayoutParams(layoutParams);
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    ButtonSquareStyleView btn = new ButtonSquareStyleView(this);
                    btn.setText(TextUtils.isEmpty(bean.getName()) ? bean.getSpecial().toUpperCase() : bean.getName());
                    btn.setTag(bean);
                    btn.setOnTouchListener(dragListener);
                    placeAtPosition(btn, bean);
                }
            }
        }
    }

    // 显示按键的修改选项。
    private void showKeyOptions(View key) {
        keyOptionPopup = new KeyOptionsPopup(this, popupClickListener);
        // 使用锚定视图打开弹出窗口
        keyOptionPopup.showAnchored(key);
    }

    // 这个方法放置一个按钮或图像按键到视图中的特定位置。
    private void placeAtPosition(View keyToPlace, LocationBean bean) {
        FrameLayout.LayoutParams params = null;
        int maxSize = ScreenUtils.dp2px(60.0F);  // 按键默认尺寸
        keyToPlace.setVisibility(bean.getVisible());
        switch (bean.getPosition()) {
            case 0:
                params = new FrameLayout.LayoutParams(maxSize, maxSize);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                // Example for position 0 at density 3 on a 2400 x 1080 screen: maxSize = 180,
                // leftMargin = 2400 - 180 - 285 = 1935, topMargin = 1080 - 180 - 90 = 810.
                params.leftMargin = screenWidth - maxSize - ScreenUtils.dp2px(95);
                params.topMargin = screenHeight - maxSize - ScreenUtils.dp2px(30);
                addToContainer(keyToPlace, params);
                break;
            case 1:
                params = new FrameLayout.LayoutParams(maxSize, maxSize);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = screenWidth - maxSize - ScreenUtils.dp2px(50);
                params.topMargin = screenHeight - maxSize - ScreenUtils.dp2px(75);
                addToContainer(keyToPlace, params);
                break;
            case 2:
                params = new FrameLayout.LayoutParams(maxSize, maxSize);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = screenWidth - maxSize * 2 - ScreenUtils.dp2px(80);
                params.topMargin = screenHeight - maxSize - ScreenUtils.dp2px(75);
                addToContainer(keyToPlace, params);
                break;
            case 3:
                params = new FrameLayout.LayoutParams(maxSize, maxSize);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = screenWidth - maxSize - ScreenUtils.dp2px(95);
                params.topMargin = screenHeight - maxSize * 2 - ScreenUtils.dp2px(65);
                addToContainer(keyToPlace, params);
                break;
            case 7: {
                params = new FrameLayout.LayoutParams(maxSize, maxSize);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = ScreenUtils.dp2px(25);
                params.topMargin = screenHeight - maxSize - ScreenUtils.dp2px(135);
                addToContainer(keyToPlace, params);
                break;
            }
            case 8:
                params = new FrameLayout.LayoutParams(ScreenUtils.dp2px(70), ScreenUtils.dp2px(64));
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = ScreenUtils.dp2px(80);
                params.topMargin = ScreenUtils.dp2px(80);
                // Setting the rotation and reading it back stores 135 in the bean, so the saved
                // config keeps it and styles 3 and 4 reapply it when the view is later moved.
                keyToPlace.setRotation(135); // 旋转135度
                bean.setRotation(keyToPlace.getRotation());
                addToContainer(keyToPlace, params);
                break;
            case 9:
                params = new FrameLayout.LayoutParams(ScreenUtils.dp2px(70), ScreenUtils.dp2px(64));
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = ScreenUtils.dp2px(40);
                params.topMargin = ScreenUtils.dp2px(40);
                keyToPlace.setRotation(-45F); // 旋转-45度
                bean.setRotation(keyToPlace.getRotation());
                addToContainer(keyToPlace, params);
                break;

            case 10:
                params = new FrameLayout.LayoutParams(maxSize, maxSize);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = screenWidth - maxSize - ScreenUtils.dp2px(20);
                params.topMargin = screenHeight - maxSize - ScreenUtils.dp2px(150);
                addToContainer(keyToPlace, params);
                break;
            case 11:
                params = new FrameLayout.LayoutParams(ScreenUtils.dp2px(70), ScreenUtils.dp2px(64));
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = screenWidth - ScreenUtils.dp2px(160);
                params.topMargin = ScreenUtils.dp2px(80);
                keyToPlace.setRotation(-135); // 旋转-135度
                bean.setRotation(keyToPlace.getRotation());
                addToContainer(keyToPlace, params);
                break;

            case 12:
                params = new FrameLayout.LayoutParams(ScreenUtils.dp2px(70), ScreenUtils.dp2px(64));
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = screenWidth - ScreenUtils.dp2px(120);
                params.topMargin = ScreenUtils.dp2px(40);
                keyToPlace.setRotation(45); // 旋转45度
                bean.setRotation(keyToPlace.getRotation());
                addToContainer(keyToPlace, params);
                break;
            case 15:
                params = new FrameLayout.LayoutParams(maxSize, maxSize);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = screenWidth - maxSize - ScreenUtils.dp2px(170);
                params.topMargin = screenHeight - maxSize * 2 - ScreenUtils.dp2px(175);
                addToContainer(keyToPlace, params);
                break;
            case 16:
                params = new FrameLayout.LayoutParams(maxSize, maxSize);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = screenWidth - maxSize - ScreenUtils.dp2px(170);
                params.topMargin = screenHeight - maxSize * 2 - ScreenUtils.dp2px(100);
                addToContainer(keyToPlace, params);
                break;
            case 17:
                params = new FrameLayout.LayoutParams(maxSize, maxSize);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = ScreenUtils.dp2px(165);
                params.topMargin = screenHeight - maxSize - ScreenUtils.dp2px(130);
                addToContainer(keyToPlace, params);
                break;
            default:
                params = new FrameLayout.LayoutParams(maxSize, maxSize);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = bean.getLeftMargin(); // 使用保存的位置
                params.topMargin = bean.getTopMargin();  // 使用保存的位置
                addToContainer(keyToPlace, params);
                break;
        }
        // 非官方配置时使用保存的位置
        if (!usingOfficialPad) {
            params = (FrameLayout.LayoutParams) keyToPlace.getLayoutParams();
            params.leftMargin = bean.getLeftMargin();
            params.topMargin = bean.getTopMargin();
            keyToPlace.setLayoutParams(params);
        }
        bean.setLeftMargin(params.leftMargin);
        bean.setTopMargin(params.topMargin);
    }

    /**
     * Slides topLayout on translationY between -40dp and 0 over 300 ms, for example -120 px at
     * density 3.
     */
    private void animateTopLayout(boolean show) {
        if (show) {
            // 显示布局：y值从-dp2px(40)变化到0
            ObjectAnimator animator = ObjectAnimator.ofFloat(topLayout, "translationY", -ScreenUtils.dp2px(40), 0);
            animator.setDuration(300);  // 动画持续时间为300毫秒
            animator.start();
            isTopLayoutShown = true;
        } else {
            // 隐藏布局：y值从0变化到-dp2px(40)
            ObjectAnimator animator = ObjectAnimator.ofFloat(topLayout, "translationY", 0, -ScreenUtils.dp2px(40));
            animator.setDuration(300);  // 动画持续时间为300毫秒
            animator.start();
            isTopLayoutShown = false;
        }
    }

    // 这个方法显示重命名对话框。
    private void showRenameDialog(View key) {
        // The dialog reports the entered name through the clicked view's tag. An empty name
        // changes nothing.
        LocationBean bean = (LocationBean) key.getTag();
        new RenameDialog(this, bean, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = v.getTag().toString();
                if (!TextUtils.isEmpty(name)) {
                    LocationBean oBean = (LocationBean) key.getTag();
                    if (oBean != null) {
                        String style = oBean.getStyle();
                        // Renaming a round style-1 key converts the bean to style 2 and rebuilds
                        // the view as a ButtonCircleTextStyle2View, which shows the name alongside
                        // the key text.
                        if ("1".equals(style)) {
                            if (key instanceof ButtonCircleStyleView) {
                                oBean.setName(name);
                                oBean.setStyle("2");
                                // The margins are saved first because the first placeBean goes
                                // through placeAtPosition, which on the official layout resets
                                // positions 0 to 17 to their defaults. Restoring the margins and
                                // calling placeBean again finds the new view by position and moves
                                // it back, so the key stays where it was.
                                int keptLeft = oBean.getLeftMargin();
                                int keptTop = oBean.getTopMargin();
                                container.removeView(key);
                                placeBean(oBean);
                                oBean.setLeftMargin(keptLeft);
                                oBean.setTopMargin(keptTop);
                                placeBean(oBean);
                            } else if (key instanceof Button) {
                                ((Button) key).setText(name);
                                oBean.setName(name);
                            }
                        } else if ("2".equals(style)) {
                            if (key instanceof ButtonCircleTextStyle2View) {
                                ((ButtonCircleTextStyle2View) key).setText(name);
                                oBean.setName(name);
                            } else if (key instanceof Button) {
                                ((Button) key).setText(name);
                                oBean.setName(name);
                            }
                        } else if ("3".equals(style)) {
                            if (key instanceof ButtonSquareTextStyleView) {
                                ((ButtonSquareTextStyleView) key).setText(name);
                                oBean.setName(name);
                            } else if (key instanceof Button) {
                                ((Button) key).setText(name);
                                oBean.setName(name);
                            }
                        } else if ("4".equals(style)) {
                            if (key instanceof ButtonSquareStyleView) {
                                ((ButtonSquareStyleView) key).setText(name);
                                oBean.setName(name);
                            } else if (key instanceof Button) {
                                ((Button) key).setText(name);
                                oBean.setName(name);
                            }
                        }
                        // Set whenever the bean exists and the name is non-empty, even if no
                        // branch above matched the style and view class.
                        isModified = true;
                    }
                }
            }
        });
    }

    // 这个方法保存当前配置并可选择关闭活动。
    private void saveConfig(boolean close) {
        Intent intent = new Intent();
        intent.putExtra("ischange", true);
        setResult(RESULT_OK, intent);
        String json = new Gson().toJson(locations);
        FileUtils2.writeFile(this, gameKey + "_customPad", json);
        Toast.makeText(CustomGamePadActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
        // Set only after the write, so a toast of success always clears the flags.
        hasUnsavedChanges = false;
        isModified = false;
        if (close) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUnsavedChanges || isModified) {
                new SaveConfirmDialog(CustomGamePadActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            saveConfig(true);
                        } else {
                            finish();
                        }
                    }
                });
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 内部类：DragTouchListener
    private class DragTouchListener implements View.OnTouchListener {
        private float startRawX, startRawY;
        private int startLeftMargin, startTopMargin, startRightMargin, startBottomMargin;
        private int viewWidth, viewHeight, rootWidth, rootHeight;
        private boolean dragged;

        /**
         * The view's edges in its parent at ACTION_DOWN. Each move offsets them by the total
         * distance from the press, not by the last step.
         */
        int viewLeft, viewRight, viewTop, viewBottom;

        @Override
        public boolean onTouch(View goToView, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressCount++;
                touchReleased = false;
                // dragged marks whether this touch is a drag. Every press clears it, a move past
                // DRAG_THRESHOLD sets it (and hasUnsavedChanges), and ACTION_UP reads it to tell a
                // tap from a drag.
                dragged = false;
                // Raw coordinates are relative to the screen, so the offsets stay correct while
                // the view moves under the finger.
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                viewWidth = goToView.getWidth();
                viewHeight = goToView.getHeight();
                rootWidth = goToView.getRootView().getWidth();
                rootHeight = goToView.getRootView().getHeight();

                // 获取初始状态的view四个边相对于父布局的值
                viewRight = goToView.getRight();
                viewTop = goToView.getTop();
                viewLeft = goToView.getLeft();
                viewBottom = goToView.getBottom();

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) goToView.getLayoutParams();
                startLeftMargin = layoutParams.leftMargin;
                startRightMargin = layoutParams.rightMargin;
                startTopMargin = layoutParams.topMargin;
                startBottomMargin = layoutParams.bottomMargin;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchReleased = true;
                pressCount = 0;  // 重置pressCount，表示所有手指都已离开屏幕
                int tag = ((LocationBean) goToView.getTag()).getPosition();
                // Positions 4, 5 and 6, the sticks and the direction pad, can be dragged but never
                // open the rename and delete popup.
                if (!dragged && tag != 4 && tag != 5 && tag != 6) {
                    showKeyOptions(goToView);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                // 获取当前的LayoutParams
                ViewGroup.LayoutParams layoutParams0 = goToView.getLayoutParams();

                float dx = moveX - startRawX;
                float dy = moveY - startRawY;

                // 计算新的view四个边相对于父布局的值
                int newLeft = (int) (viewLeft + dx);
                int newTop = (int) (viewTop + dy);
                int newRight = (int) (viewRight + dx);
                int newBottom = (int) (viewBottom + dy);

                // 边界检测
                if (newLeft <= 0) {
                    newLeft = 0;
                } else if (newLeft + viewWidth >= rootWidth) {
                    newLeft = rootWidth - viewWidth;
                }
                if (newRight <= 0) {
                    newRight = 0;
                } else if (newRight + viewWidth >= rootWidth) {
                    newRight = rootWidth - viewWidth;
                }
                if (newTop <= 0) {
                    newTop = 0;
                } else if (newTop + viewHeight >= rootHeight) {
                    newTop = rootHeight - viewHeight;
                }
                if (newBottom <= 0) {
                    newBottom = 0;
                } else if (newBottom + viewHeight >= rootHeight) {
                    newBottom = rootHeight - viewHeight;
                }


                // layout moves the view at once. The margins set next keep that position through
                // the following layout pass, which places views by their params.
                goToView.layout(newLeft, newTop, newRight, newBottom);

                int newRightMargin = (int) (startRightMargin - dx);
                int newBottomMargin = (int) (startBottomMargin - dy);

                if (newRightMargin <= 0) {
                    newRightMargin = 0;
                } else if (newRightMargin + viewWidth > rootWidth) {
                    newRightMargin = rootWidth - viewWidth;
                }
                if (newBottomMargin <= 0) {
                    newBottomMargin = 0;
                } else if (newBottomMargin + viewHeight > rootHeight) {
                    newBottomMargin = rootHeight - viewHeight;
                }
                // 拖动过程中同步更新layoutParams
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutParams0;
                // The left and top margins equal the clamped edges, so when a drag ends the view's
                // params match the margins saveConfig will write.
                layoutParams.setMargins(newLeft, newTop, newRightMargin, newBottomMargin);
                goToView.setLayoutParams(layoutParams);

                // The bean is matched by position id, so with duplicate ids only the first one in
                // the list receives the new margins. It is updated on every move, even one below
                // DRAG_THRESHOLD.
                for (LocationBean bean : locations) {
                    if (bean.getPosition() == ((LocationBean) goToView.getTag()).getPosition()) {
                        bean.setTopMargin(newTop);
                        bean.setLeftMargin(newLeft);
                        break;
                    }
                }
                // 用于检测是否有足够的移动以表明是有意义的拖动操作（而不是点击）
                if (Math.abs(startRawX - moveX) > DRAG_THRESHOLD || Math.abs(startRawY - moveY) > DRAG_THRESHOLD) {
                    hasUnsavedChanges = dragged = true;
                }
            }
            return true;
        }
    }
}
