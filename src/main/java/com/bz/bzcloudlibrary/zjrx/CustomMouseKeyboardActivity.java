/*
 * Edits a per-game layout of key and mouse buttons stored as JSON. initViews fills the buttons
 * list from the saved custom layout, or from the official one when none is saved. addButtonView
 * builds each bean's view, and placeButton puts it in a 13-column grid slot chosen by position or
 * at the bean's own margins. One KeyTouchListener drags every button and writes margins back to
 * the matching bean; on a tap it toggles a numbered selection in editMode 1 or opens an options
 * popup. saveConfig writes buttons back, and hasChanges decides whether the back key asks before
 * leaving.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.KeyValueBean;
import com.bz.bzcloudlibrary.entity.LocationBean;
import com.bz.bzcloudlibrary.utils.FileUtils2;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.bz.bzcloudlibrary.utils.SpUtils;
import com.bz.bzcloudlibrary.view.AllKeyboardView;
import com.bz.bzcloudlibrary.view.ButtonCircleStyleView;
import com.bz.bzcloudlibrary.view.ButtonCircleTextStyle2View;
import com.bz.bzcloudlibrary.widget.CustomRouletteView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zjrx.common.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the gameKey extra, which prefixes both storage names, gameKey_custom_keyboard and
 * gameKey_official_keyboard, so each game keeps its own layout. Saving sets RESULT_OK with the
 * ischange extra set to true.
 */
public class CustomMouseKeyboardActivity extends AbcActivity {

    //自定义按钮布局信息
    List<LocationBean> buttons = new ArrayList<>();

    private int touchCount;//触摸次数
    private int screenWidth;
    private int screenHeight;
    private AllKeyboardView keyboardView;
    private FrameLayout container;
    private View topLayout;
    private View optionDialog1;
    private TextView mergeButton, splitButton;
    private boolean touchReleased;//触摸放开时设置为true
    /**
     * The three combo-key slots. onKeyFilled fills them for tp 2, where inKey 0, 1 and 2 pick the
     * slot, and onKeyRemoved clears the slot whose code matches. Outside editMode 1, onMergeClick
     * needs the first two and takes the third if it is set; building a combo does not clear them.
     */
    private KeyValueBean firstKey;
    private KeyValueBean secondKey;
    private KeyValueBean thirdKey;
    /**
     * While set, the roulette is out of buttons and its sub-keys are drawn and selectable as
     * standalone views. onMergeClick, onDialogCloseClick and onSplitClick move its button list
     * back into buttons and clear it. saveConfig saves it next to buttons.
     */
    private LocationBean editingBean;//正在重新编辑的轮盘按键，以便获取其按钮列表
    //是否改变了编辑器布局
    private boolean hasChanges;
    //是否展开顶部菜单
    private boolean topExpanded = true;
    private String openId;
    private String gameKey;
    /**
     * 0 means a tap on a button opens the options popup; 1 means a tap toggles the button in
     * selectedViews for merging into a roulette. onComboModeClick and the edit-again option set it
     * to 1, and a merge, close or split sets it back to 0.
     */
    private int editMode;
    /**
     * Maps each selected key view (a FrameLayout) to the orange badge TextView added on it.
     * Insertion order is kept, so badge numbers and the slice order of a merged roulette follow
     * the order of selection. onKeyClick allows at most ten entries.
     */
    private Map<Object, TextView> selectedViews = new LinkedHashMap<>();
    /**
     * Special codes for the mouse buttons and wheel slides. Single keys store them in the bean's
     * special field; combo keys store them in key_str with a key code of -1. addButtonView maps
     * each code to its icon.
     */
    private static final String leftMouse = "left_mouse";
    private static final String rightMouse = "right_mouse";
    private static final String middleMouse = "middle_mouse";
    private static final String upSlide = "up_slide";
    private static final String downSlide = "down_slide";

    /**
     * Kept in a field so the popup's own click listener can dismiss it and reach its anchor view.
     * Every tap outside editMode 1 replaces it with a new popup.
     */
    private KeyOptionsPopup menuDialog ;

    /**
     * Pixels the pointer may move from the down point, on either axis, before a gesture counts as
     * a drag. For example, a move of 15 px across and 25 px down is a drag because 25 > 20. A move
     * of 15 and 15 stays a tap, though the view still follows the finger.
     */
    private static final int dragThreshold=20;
    /**
     * Caches the real screen size before initViews loads and draws the layout. Every width and
     * margin formula in this class divides up this size, and it is read only here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_mouse_keyboard);
        Intent intent = getIntent();
        openId = intent.getStringExtra("openId");
        gameKey = intent.getStringExtra("gameKey");
        screenWidth = ScreenUtils.getRealScreenWidth();
        screenHeight = ScreenUtils.getRealScreenHeight();
        initViews();
    }

    /**
     * Lowest position handed out so far; each new bean takes --minPosition. Starting at -2 makes
     * the first new bean -3, below the -1 used for pad sub-keys. The load loop in initViews lowers
     * it toward the smallest saved position. Negative positions fall outside every grid range in
     * placeButton, so those beans are placed by their own margins.
     */
    private int minPosition = -2;

    /**
     * Set when no custom layout is stored and the official one is loaded instead. With
     * layoutLoaded it decides in placeButton whether a bean keeps its grid slot or its own
     * margins, and it triggers the one-time write of the official file.
     */
    private boolean useOfficialLayout;
    /**
     * Limits that official-file write to the first placeButton call of this activity instance.
     */
    private boolean officialSaved;
    /**
     * False while initViews draws the loaded beans and true afterwards. With an official layout,
     * the loaded beans keep their grid slots, while beans placed later use their own margins when
     * they have any.
     */
    private boolean layoutLoaded;
    /**
     * Wires the keyboard and the top-bar controls, loads the bean list, draws every bean, then
     * adds the keyboard and lifts the top bar. placeButton reads both buttons and layoutLoaded, so
     * loading must finish before the draw loop, and the flag is set only after that loop.
     */
    private void initViews() {
        container = (FrameLayout) findViewById(R.id.fl_container);
        topLayout = findViewById(R.id.top_layout);
        // topExpanded starts true, so this passes false and slides the top bar up out of view on
        // entry; the animator then sets topExpanded to false.
        animateTopLayout(!topExpanded);
        keyboardView = new AllKeyboardView(this);
        keyboardView.setVisibility(View.GONE);
        // tp 1 adds a single key straight to the layout; tp 2 fills or clears one of the three
        // combo slots.
        keyboardView.setKeyboardListener(new AllKeyboardView.KeyboardListener() {
            @Override
            public void onKeyRemoved(int tp,String codes) {
                //移除组合键里的按键值
                if (tp == 2) {
                    // Clears only the first slot, checked in order, whose code equals the removed
                    // one. If the same code sits in two slots, the other one needs a second
                    // removal.
                    if (firstKey != null && codes.equals(firstKey.getKeyCode())) {
                        firstKey = null;
                    } else if (secondKey != null && codes.equals(secondKey.getKeyCode())) {
                        secondKey = null;
                    } else if (thirdKey != null && codes.equals(thirdKey.getKeyCode())) {
                        thirdKey = null;
                    }
                }
            }

            @Override
            public void onKeyFilled(int tp, int inKey,String code,String name) {
                // The new single key starts one grid cell wide, centred across and a third of the
                // way down.
                if (tp == 1) {//填入单键
                    // Example on a 2400x1080 screen, if dp2px(20) is 60 and dp2px(6) is 18: width
                    // (2400 - 120 - 216) / 13 = 158, left (2400 - 158) / 2 = 1121, top (1080 -
                    // 237) / 3 = 281.
                    int padding = ScreenUtils.dp2px(20);
                    int spacing = ScreenUtils.dp2px(6);
                    int columnCount = 13;
                    int width = (screenWidth - padding * 2 - (columnCount - 1) * spacing) / columnCount;
                    int iLeftMargin = (screenWidth - width) / 2;
                    int iTopMargin = (screenHeight - width * 3 / 2) / 3;
                    //由于任何新增加的按钮，都要填充到buttons集合中，根据集合再重新布局，所以这里需要用一个负数来作为每次新增的按钮的Postion的值，这样就不会出现重复的position了
                    LocationBean newAddBean = new LocationBean(--minPosition, iLeftMargin, iTopMargin);
                    // Mouse and wheel codes become type 1 beans identified only by special, with
                    // no key code. The four arrow codes keep both special and a numeric key code.
                    // Type 1 makes addButtonView draw an icon instead of the name. Any other code
                    // must be a decimal integer, or parseInt throws.
                    switch (code) {
                        case leftMouse:
                            newAddBean.setName("鼠左键");
                            newAddBean.setType(1);
                            newAddBean.setSpecial(code);
                            break;
                        case rightMouse:
                            newAddBean.setName("鼠右键");
                            newAddBean.setType(1);
                            newAddBean.setSpecial(code);
                            break;
                        case middleMouse:
                            newAddBean.setName("鼠中键");
                            newAddBean.setType(1);
                            newAddBean.setSpecial(code);
                            break;
                        case upSlide:
                            newAddBean.setName("上滑动");
                            newAddBean.setType(1);
                            newAddBean.setSpecial(code);
                            break;
                        case downSlide:
                            newAddBean.setName("下滑动");
                            newAddBean.setType(1);
                            newAddBean.setSpecial(code);
                            break;


                        case "37":
                            newAddBean.setName("左箭头");
                            newAddBean.setType(1);
                            newAddBean.setSpecial(code);
                            newAddBean.setKey_code(new int[]{Integer.parseInt(code)});
                            break;
                        case "38":
                            newAddBean.setName("上箭头");
                            newAddBean.setType(1);
                            newAddBean.setSpecial(code);
                            newAddBean.setKey_code(new int[]{Integer.parseInt(code)});
                            break;
                        case "39":
                            newAddBean.setName("右箭头");
                            newAddBean.setType(1);
                            newAddBean.setSpecial(code);
                            newAddBean.setKey_code(new int[]{Integer.parseInt(code)});
                            break;
                        case "40":
                            newAddBean.setName("下箭头");
                            newAddBean.setType(1);
                            newAddBean.setSpecial(code);
                            newAddBean.setKey_code(new int[]{Integer.parseInt(code)});
                            break;
                        default:
                            //这里添加一个普通的code
                            newAddBean.setKey_code(new int[]{Integer.parseInt(code)});
                            newAddBean.setName(name);
                            break;
                    }
                    //样式1是圆圈样式，样式2是文字样式
                    newAddBean.setStyle("1");
                    // The bean joins buttons before its view is built, so the drag handler and the
                    // popup can find it by its position.
                    buttons.add(newAddBean);
                    hasChanges = true;
                    addButtonView(newAddBean);
                } else if (tp == 2) {//组合键
                    // inKey is the slot index from 0 to 2; other values change nothing.
                    if (inKey == 0) {
                        firstKey = new KeyValueBean(code , name);
                    } else if (inKey == 1) {
                        secondKey = new KeyValueBean(code , name);
                    } else if (inKey == 2) {
                        thirdKey = new KeyValueBean(code , name);
                    }
                }
            }
        });
        optionDialog1 = findViewById(R.id.top_option_dialog1);

        splitButton = findViewById(R.id.tv_split_button);
        splitButton.setOnClickListener(v -> onSplitClick(v));
        // An empty listener makes the panel clickable, so taps on it are consumed there instead of
        // reaching views beneath or the activity's onTouchEvent.
        optionDialog1.setOnClickListener(v -> {});
        findViewById(R.id.dialog_close1).setOnClickListener(v -> onDialogCloseClick(v));
        mergeButton = findViewById(R.id.tv_merge_button);
        mergeButton.setOnClickListener(v -> onMergeClick(v));
        View optionDialog = findViewById(R.id.top_option_dialog);
        findViewById(R.id.img_top_extend).setOnClickListener(v -> onTopExtendClick(v));
        findViewById(R.id.dialog_close).setOnClickListener(v -> hideOptionDialog(optionDialog, v));
        findViewById(R.id.tv_save_case).setOnClickListener(v -> onSaveClick(v));
        findViewById(R.id.tv_keyboard_combin).setOnClickListener(v -> onComboModeClick(v));
        findViewById(R.id.tv_keyboard_multi).setOnClickListener(v -> onMultiKeyAddClick(v));
        findViewById(R.id.tv_keyboard_single).setOnClickListener(v -> onSingleKeyClick(v));

        // The custom layout comes from the file first. SpUtils, under the same name, is consulted
        // only when the file gives null or an empty string. saveConfig writes only the file.
        String str = FileUtils2.readFile(this , gameKey + "_custom_keyboard");
        if (TextUtils.isEmpty(str)) {
            str = SpUtils.getString(gameKey + "_custom_keyboard");
        }
        if (!TextUtils.isEmpty(str)) {
            // Gson needs the TypeToken to build LocationBean elements rather than untyped maps.
            // Gson returns null for null input, and a null result leaves buttons empty.
            Type listType = new TypeToken<ArrayList<LocationBean>>() {
            }.getType();
            List<LocationBean> listdatas = new Gson().fromJson(str, listType);
            if (listdatas != null) {
                buttons.addAll(listdatas);
            }
        } else {
            // With no custom layout, the official file supplies the beans, and useOfficialLayout
            // switches placeButton to grid slots for them.
            useOfficialLayout = true;
            // 获取官方按键布局
            String officialStr = FileUtils2.readFile(this , gameKey + "_official_keyboard");
            Type listType = new TypeToken<ArrayList<LocationBean>>() {
            }.getType();
            List<LocationBean> listdatas = new Gson().fromJson(officialStr, listType);
            if (listdatas != null) {
                buttons.addAll(listdatas);
            }
        }
        //循环遍历添加自定义键布局
        for (LocationBean bean : buttons) {

            // Draws each loaded bean, then tracks the lowest position seen so that new beans get
            // fresh negative positions.
            addButtonView(bean);

            LogUtil.d("newAddViewPosition " + "bean :" + bean.getPosition());
            // A roulette's sub-beans are scanned only when the roulette itself is below the
            // current minimum. Example starting from -2: a roulette at -5 with sub-beans -3 and -4
            // moves the minimum to -3, then -4, then -5, so the next new bean gets -6.
            if (minPosition > bean.getPosition()) {
                List<LocationBean> newBeans = bean.getButtonList();
                if (newBeans != null) {
                    for (LocationBean subBean : newBeans) {
                        LogUtil.d("newAddViewPosition " + "child bean :" + subBean.getPosition());
                        if (minPosition > subBean.getPosition()) {
                            minPosition = subBean.getPosition();
                        }
                    }
                }
                // The roulette's own position is compared after its sub-beans.
                if (minPosition > bean.getPosition()) {
                    minPosition = bean.getPosition();
                }
            }
        }
        LogUtil.d("newAddViewPosition:" + minPosition);
        layoutLoaded = true;

        // The keyboard goes at the bottom after all buttons. A FrameLayout draws later children on
        // top, so removing and re-adding the top bar keeps it above the keyboard and every button.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        container.addView(keyboardView, params);
        //重新提升布局到最上层
        container.removeView(topLayout);
        container.addView(topLayout);
    }

    /**
     * 单键触发
     * @param view 点击的view
     */
    private void onSingleKeyClick(View view) {
        // Type 1 keyboard: each picked key becomes a new button at once, and a touch on the empty
        // background hides the keyboard through onTouchEvent.
        keyboardView.setKeyboardType(1);
        keyboardView.setVisibility(View.VISIBLE);
    }

    /**
     * 多键触发
     * @param view 点击的view
     */
    private void onMultiKeyAddClick(View view) {
        // Type 2 keyboard fills the combo slots. The panel's merge button then builds the combo,
        // which onMergeClick does only when editMode is not 1.
        keyboardView.setKeyboardType(2);
        keyboardView.setVisibility(View.VISIBLE);
        optionDialog1.setVisibility(View.VISIBLE);
        mergeButton.setText("添加组合键");
    }

    /**
     * 组合键触发
     * @param view 点击的view
     */
    private void onComboModeClick(View view) {
        // Enters selection mode: taps now toggle numbered badges, and the merge button turns the
        // selected keys into a roulette. The stick and pad views tagged 37 to 39 are hidden while
        // selecting; padVisibility restores them on merge or close.
        optionDialog1.setVisibility(View.VISIBLE);
        mergeButton.setText("合成轮盘按键");
        editMode = 1;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            Object tag = child.getTag();
            if (tag == null) {
                continue;
            }
            // Every tagged direct child of the container carries an Integer position, so this cast
            // holds. The pad sub-keys, whose tags are LocationBeans, sit inside their
            // RelativeLayout and are not visited.
            int position = (int) tag;
            if ( position == 37 || position == 38 || position == 39) {
                child.setVisibility(View.GONE);
            }
        }
    }

    private void onSaveClick(View view) {
        keyboardView.setVisibility(View.GONE);
        // Saves but stays in the editor, unlike the back-key path, which finishes.
        saveConfig(false);
    }

    private void hideOptionDialog(View optionDialog, View view) {
        optionDialog.setVisibility(View.GONE);
        keyboardView.setVisibility(View.GONE);
    }

    private void onTopExtendClick(View view) {
        // Toggles the top bar and hides the keyboard in either direction.
        animateTopLayout(!topExpanded);
        keyboardView.setVisibility(View.GONE);
    }

    /**
     * 缩放上面布局
     *
     * @param flag 是否展开
     */
    private void animateTopLayout(boolean flag) {
        // Both branches slide the bar 40 dp on translationY over 300 ms: expanding runs from -40
        // dp to 0, collapsing from 0 to -40 dp. topExpanded records the target state as soon as
        // the animation starts.
        if (flag) {//展开
            // 向下平移 并展开
            ObjectAnimator animator = ObjectAnimator.ofFloat(topLayout, "translationY", -ScreenUtils.dp2px(40), 0);
            animator.setDuration(300);
            animator.start();
            topExpanded = true;
        } else {
            // 向上平移 隐藏
            ObjectAnimator animator = ObjectAnimator.ofFloat(topLayout, "translationY", 0, -ScreenUtils.dp2px(40));
            animator.setDuration(300);
            animator.start();
            topExpanded = false;
        }
    }

    /**
     * 保存当前自定义按键布局
     *
     * @param isFinish 保存后是否结束当前编辑界面
     */
    private void saveConfig(boolean isFinish) {
        // The result reports a change whenever this runs. The JSON goes only to the
        // gameKey_custom_keyboard file, so later starts load this custom layout instead of the
        // official one.
        Intent intent = new Intent();
        intent.putExtra("ischange", true);
        setResult(RESULT_OK, intent);
        //将按钮列表转化为Json保存
        // A roulette open for editing is saved as it stood before editing began.
        List<LocationBean> savedButtons = new ArrayList<>(buttons);
        if (editingBean != null) {
            savedButtons.add(editingBean);
        }
        String btndata_json = new Gson().toJson(savedButtons);
        FileUtils2.writeFile(this , gameKey + "_custom_keyboard" , btndata_json);
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        LogUtil.d("btn config data:" + btndata_json);
        if (isFinish) {
            finish();
        }
        // finish returns normally, so the flag is still reset when the editor closes.
        hasChanges = false;
    }

    /**
     * Back is consumed here in every case. With unsaved changes, the SaveConfirmDialog callback
     * decides: a clicked view with a non-null tag saves and finishes, and any other click finishes
     * and drops the edits. With no changes the editor closes at once. Other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasChanges) {
                new SaveConfirmDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (v.getTag() != null) {
                            //保存按钮布局到本地缓存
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
        return super.onKeyDown(keyCode , event);
    }

    /**
     * The activity sees a touch only when no view took it, so this runs for touches on empty
     * space. It hides the single-key keyboard there; the type 2 combo keyboard stays up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (keyboardView.getVisibility() == View.VISIBLE
                    && keyboardView.getTye() == 1) {
                keyboardView.setVisibility(View.GONE);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 自定义组合按钮
     *
     * @param view 点击的view
     */
    private void onMergeClick(View view) {
        // In editMode 1 this turns the selected keys into one roulette bean; otherwise it turns
        // the filled combo slots into one combo bean. width is the grid cell width, used only by
        // the combo branch.
        int padding = ScreenUtils.dp2px(20);
        int spacing = ScreenUtils.dp2px(6);
        int columnCount = 13;
        int width = (screenWidth - padding * 2 - (columnCount - 1) * spacing) / columnCount;
        if (editMode == 1) {//合并已存在的按键
            if (selectedViews.size() < 2) {//合并按钮，那么至少需要两个按钮
                Toast.makeText(this, "合成轮盘，至少需要2个按键", Toast.LENGTH_SHORT).show();
            } else {
                // Walks the selections in the order they were made, so the roulette's slices keep
                // that order. Each matched bean moves from its list into keyValues, and its view
                // and selection entry are removed; removing through both iterators keeps both
                // walks valid. Beans come from the roulette under edit when there is one, else
                // from buttons. A selection whose position matches no bean stays selected and on
                // screen.
                ArrayList<LocationBean> keyValues = new ArrayList<>();
                Iterator<Object> iterator = selectedViews.keySet().iterator();
                while (iterator.hasNext()) {
                    Object view1 = iterator.next();
                    FrameLayout frameLayout = (FrameLayout) view1;
                    Object tag = frameLayout.getTag();
                    if (tag == null) {
                        continue;
                    }
                    int position1 = (int) tag;
                    List<LocationBean> arrayList;
                    if (editingBean != null) {
                        arrayList = editingBean.getButtonList();
                    } else {
                        arrayList = buttons;
                    }
                    Iterator<LocationBean> locationBeanIterator = arrayList.iterator();
                    while (locationBeanIterator.hasNext()) {
                        LocationBean bean = locationBeanIterator.next();
                        if (position1 == bean.getPosition()) {
                            keyValues.add(bean);
                            iterator.remove();
                            locationBeanIterator.remove();
                            container.removeView((View) view1);
                            break;
                        }
                    }
                }

                // A new roulette is 140 dp square, centred across and a third of the way down. If
                // dp2px(140) is 420 on a 2400x1080 screen: left (2400 - 420) / 2 = 990, top (1080
                // - 630) / 3 = 150.
                int iLeftMargin = (screenWidth - ScreenUtils.dp2px(140)) / 2;
                int iTopMargin = (screenHeight - ScreenUtils.dp2px(140) * 3 / 2) / 3;
                LocationBean merg = new LocationBean(--minPosition, iLeftMargin, iTopMargin);
                merg.setStyle("merge");
                merg.setName("我的\n轮盘");
                // The moved beans keep their positions and margins inside the roulette, and a
                // later edit-again draws them from these.
                merg.setButtonList(keyValues);
                buttons.add(merg);
                hasChanges = true;
                addButtonView(merg);
                optionDialog1.setVisibility(View.GONE);
                editMode = 0;
                // Keys left unmerged from an edited roulette stay as standalone keys.
                if (editingBean != null) {
                    buttons.addAll(editingBean.getButtonList());
                    editingBean = null;
                    splitButton.setVisibility(View.GONE);
                }
                // Brings back the stick and pads hidden on entering selection mode, each with the
                // visibility saved on its bean.
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = container.getChildAt(i);
                    Object childTag = child.getTag();
                    if (childTag == null) {
                        continue;
                    }
                    int childPosition = (int) childTag;
                    if (childPosition == 37 || childPosition == 38 || childPosition == 39) {
                        child.setVisibility(padVisibility(childPosition));
                    }
                }
            }
        } else {
            //添加组合键
            List<KeyValueBean> keyValues = new ArrayList<>();
            // Combo branch: the first and second slots are required and the third is optional. The
            // panel and keyboard close only once both required slots are filled.
            if (firstKey == null) {
                Toast.makeText(this, "请选择按键！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                keyValues.add(firstKey);
            }
            if (secondKey == null) {
                Toast.makeText(this, "请选择按键！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                keyValues.add(secondKey);
            }
            optionDialog1.setVisibility(View.GONE);
            keyboardView.setVisibility(View.GONE);
            if (thirdKey != null) {
                keyValues.add(thirdKey);
            }
            int iLeftMargin = (screenWidth - width) / 2;
            int iTopMargin = (screenHeight - width * 3 / 2) / 3;
            //由于任何新增加的按钮，都要填充到buttons集合中，根据集合再重新布局，所以这里需要用一个负数来作为每次新增的按钮的Postion的值，这样就不会出现重复的position了
            LocationBean newAddBean = new LocationBean(--minPosition, iLeftMargin, iTopMargin);
            // Builds two parallel arrays, key codes and labels. Mouse and wheel entries get code
            // -1 with their special string. Others get the parsed code with the key name, or with
            // the code text when the name is empty. Example: slots ("left_mouse", "") and ("50",
            // "B") give key_code [-1, 50] and key_str [left_mouse, B].
            int[] combineKey = new int[keyValues.size()];
            String[] str = new String[keyValues.size()];
            for (int k = 0; k < keyValues.size(); k++) {
                KeyValueBean keyValueBean = keyValues.get(k);
                String keyCode = keyValueBean.getKeyCode();
                switch (keyCode) {
                    case leftMouse:
                    case rightMouse:
                    case middleMouse:
                    case upSlide:
                    case downSlide:
                        str[k] = keyCode;
                        combineKey[k] = -1;
                        break;
                    default:
                        int code = Integer.parseInt(keyCode);
                        if (!TextUtils.isEmpty(keyValueBean.getKeyName())) {
                            keyCode = keyValueBean.getKeyName();
                        }
                        str[k] = keyCode;
                        combineKey[k] = code;
                        break;
                }
            }
            newAddBean.setKey_code(combineKey);
            newAddBean.setKey_str(str);
            //样式1是圆圈样式，样式2是文字样式
            newAddBean.setStyle("1");
            newAddBean.setName("组合键");
            newAddBean.setClick_mod(2);
            buttons.add(newAddBean);
            hasChanges = true;
            addButtonView(newAddBean);
        }
    }

    /**
     * Leaves selection mode without merging: closes the panel and keyboard, restores the stick and
     * pads, and strips every badge. A roulette under edit is not rebuilt; its sub-keys join
     * buttons as standalone keys. That counts as a change, because the roulette bean is no longer
     * in the list.
     */
    private void onDialogCloseClick(View view) {
        optionDialog1.setVisibility(View.GONE);
        keyboardView.setVisibility(View.GONE);
        splitButton.setVisibility(View.GONE);
        editMode = 0;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            Object tag = child.getTag();
            if (tag == null) {
                continue;
            }
            int position = (int) tag;
            if ( position == 37 || position == 38 || position == 39) {
                child.setVisibility(padVisibility(position));
            }
        }
        // Takes each badge off its key view and drops the entry through the iterator, which keeps
        // the walk valid.
        Iterator<Object> iterator = selectedViews.keySet().iterator();
        while (iterator.hasNext()) {
            Object view1 = iterator.next();
            if (view1 instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) view1;
                frameLayout.removeView(selectedViews.get(view1));
                iterator.remove();
            }
        }
        if (editingBean != null) {
            List<LocationBean> subItems = editingBean.getButtonList();
            buttons.addAll(subItems);
            editingBean = null;
            hasChanges = true;
            splitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the visibility stored on the first bean with this position, or VISIBLE when no bean
     * has it.
     */
    private int padVisibility(int position) {
        for (LocationBean bean : buttons) {
            if (bean.getPosition() == position) {
                return bean.getVisible();
            }
        }
        return View.VISIBLE;
    }

    /**
     * Dissolves the roulette under edit: its sub-keys, already drawn by the edit-again step, join
     * buttons as standalone keys and lose their badges. With no roulette under edit, this only
     * hides the panel and the split button.
     */
    private void onSplitClick(View view) {
        optionDialog1.setVisibility(View.GONE);
        //拆分已存在的那个组合键editingBean
        if (editingBean != null) {
            List<LocationBean> buttonList = editingBean.getButtonList();
            buttons.addAll(buttonList);
            editingBean = null;

            Iterator<Object> iterator = selectedViews.keySet().iterator();
            while (iterator.hasNext()) {
                Object view1 = iterator.next();
                if (view1 instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) view1;
                    frameLayout.removeView(selectedViews.get(view1));
                    iterator.remove();
                }
            }

            hasChanges = true;
            editMode = 0;
        }
        splitButton.setVisibility(View.GONE);
    }

    /**
     * 添加按钮到布局
     *
     * @param locationBean 按钮布局信息
     */
    private void addButtonView(LocationBean locationBean) {
        // Positions 37 to 39 have their view built inside placeButton, which receives null for it.
        // For other positions the style picks the view: 1 a ring key, 2 a ring key with key text,
        // merge a roulette; any other style adds nothing. Each view is tagged with its Integer
        // position, which the drag, tap and popup code use to find the bean.
        int iPosition = locationBean.getPosition();
        if (iPosition == 37 || iPosition == 38 || iPosition == 39) {//摇杆、WSAD、方向键
            placeButton(null , locationBean , iPosition);
            return;
        }
        String style = locationBean.getStyle();
        if ("1".equals(style)) {
            ButtonCircleStyleView textView = new ButtonCircleStyleView(this);
            if (1 == locationBean.getType()) {
                // Type 1 beans must carry a special string, because a switch on a null String
                // throws. A special outside these cases leaves the view with neither image nor
                // text.
                switch (locationBean.getSpecial()) {
                    case leftMouse:
                        textView.setImageResource(R.mipmap.cg_mouse_left);
                        break;
                    case rightMouse:
                        textView.setImageResource(R.mipmap.cg_mouse_right);
                        break;
                    case middleMouse:
                        textView.setImageResource(R.mipmap.cg_mouse_middle);
                        break;
                    case upSlide:
                        textView.setImageResource(R.mipmap.cg_mouse_up_slide);
                        break;
                    case downSlide:
                        textView.setImageResource(R.mipmap.cg_mouse_down_slide);
                        break;

                    case "37":
                        textView.setImageResource(R.mipmap.cg_kegboard_left);
                        break;
                    case "38":
                        textView.setImageResource(R.mipmap.cg_kegboard_up);
                        break;
                    case "39":
                        textView.setImageResource(R.mipmap.cg_kegboard_right);
                        break;
                    case "40":
                        textView.setImageResource(R.mipmap.cg_kegboard_down);
                        break;
                }
            } else {
                textView.setText(locationBean.getName());
            }
            textView.setTag(iPosition);
            textView.setOnTouchListener(touchListener);
            placeButton(textView , locationBean , iPosition);
        } else if ("2".equals(style)) {
            ButtonCircleTextStyle2View textView = new ButtonCircleTextStyle2View(this);
            if (1 == locationBean.getType()) {
                switch (locationBean.getSpecial()) {
                    case leftMouse:
                        textView.setImageResource(R.mipmap.cg_mouse_left);
                        break;
                    case rightMouse:
                        textView.setImageResource(R.mipmap.cg_mouse_right);
                        break;
                    case middleMouse:
                        textView.setImageResource(R.mipmap.cg_mouse_middle);
                        break;
                    case upSlide:
                        textView.setImageResource(R.mipmap.cg_mouse_up_slide);
                        break;
                    case downSlide:
                        textView.setImageResource(R.mipmap.cg_mouse_down_slide);
                        break;

                    case "37":
                        textView.setImageResource(R.mipmap.cg_kegboard_left);
                        break;
                    case "38":
                        textView.setImageResource(R.mipmap.cg_kegboard_up);
                        break;
                    case "39":
                        textView.setImageResource(R.mipmap.cg_kegboard_right);
                        break;
                    case "40":
                        textView.setImageResource(R.mipmap.cg_kegboard_down);
                        break;
                }
                textView.setKeyText(locationBean.getName());
            } else {
                textView.setText(locationBean.getName());
                textView.setKeyText(locationBean.getKey());
            }
            textView.setOnTouchListener(touchListener);
            textView.setTag(iPosition);
            placeButton(textView , locationBean , iPosition);
        } else if ("merge".equals(style)) {
            // Slice labels are the sub-beans' names in list order, which is the order in which
            // they were selected.
            String[] arrayStr = new String[locationBean.getButtonList().size()];
            for (int i = 0; i < locationBean.getButtonList().size(); i++) {
                LocationBean newAddBean = locationBean.getButtonList().get(i);
                arrayStr[i] = newAddBean.getName();
            }
            CustomRouletteView roulette = new CustomRouletteView(this);
            roulette.setOnTouchListener(touchListener);
            roulette.setTag(iPosition);
            roulette.setCenterText(locationBean.getName()).setExpand(true)
                    .setSliceTexts(arrayStr).setCircleStrokeWidth(6).setCircleColor(0x996B617E).setCenterTextColor(0x60FFFFFF)
                    .setStrokeWidth(6).refresh();
            placeButton(roulette , locationBean , iPosition);
        }
    }



    /**
     * The down event snapshots the view's bounds, its margins and the root size. Each move offsets
     * that snapshot by the pointer's travel from the down point, not from the previous move.
     */
    private class KeyTouchListener implements View.OnTouchListener {

        /**
         * 按下时的坐标
         */
        private float downRawX;
        private float downRawY;
        /**
         * 按下时的布局属性
         */
        private int downLeftMargin;
        private int downTopMargin;
        private int downRightMargin;
        private int downBottomMargin;

        /**
         * 按下时的边界
         */
        int viewLeft;
        int viewTop;
        int viewRight;
        int viewBottom;
        //按下时控件的宽高
        private int viewWidth, viewHeight;
        //根布局的宽高
        private int rootWidth, rootHeight;
        private boolean dragged;
        @Override
        public boolean onTouch(View onTouchView, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touchCount++;
                touchReleased = false;
                // dragged is this gesture's "moved" flag. It is cleared on down, set (with
                // hasChanges) by a move past dragThreshold, and read on up to tell a tap from a
                // drag.
                dragged = false;
                // Raw coordinates are relative to the screen, so the offset stays correct while
                // the view moves under the finger.
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                viewWidth = onTouchView.getWidth();
                viewHeight = onTouchView.getHeight();
                rootWidth = onTouchView.getRootView().getWidth();
                rootHeight = onTouchView.getRootView().getHeight();
                viewLeft = onTouchView.getLeft();
                viewRight = onTouchView.getRight();
                viewTop = onTouchView.getTop();
                viewBottom = onTouchView.getBottom();
                // The cast needs the view to be a direct child of the container FrameLayout. That
                // holds for every view given this listener, including the pad layouts.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) onTouchView.getLayoutParams();
                downLeftMargin = lp.leftMargin;
                downRightMargin = lp.rightMargin;
                downTopMargin = lp.topMargin;
                downBottomMargin = lp.bottomMargin;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                touchReleased = true;
                touchCount = 0;
                // A release without any move past dragThreshold counts as a tap.
                if (!dragged) {//点击
                    onKeyClick(onTouchView);
                }

            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // New bounds are clamped so the view stays inside the root. Example: a 158 px view
                // at left 100 dragged 150 px left gives -50, clamped to 0. On a 2400 px root, a
                // left of 2300 gives 2300 + 158 >= 2400 and is clamped to 2242.
                float rawX = motionEvent.getRawX();
                float rawY = motionEvent.getRawY();
                ViewGroup.LayoutParams lp = onTouchView.getLayoutParams();

                //移动过程中的偏移量
                float offsetRawX = rawX - downRawX;
                float offsetRawY = rawY - downRawY;
                //移动后的边界
                int finalAllLeft = (int) (viewLeft + offsetRawX);
                int finalAllTop = (int) (viewTop + offsetRawY);
                int finalAllRight = (int) (viewRight + offsetRawX);
                int finalAllBottom = (int) (viewBottom + offsetRawY);
                //对移动后的边界进行检查
                if (finalAllLeft <= 0) {
                    finalAllLeft = 0;
                } else if (finalAllLeft + viewWidth >= rootWidth) {
                    finalAllLeft = rootWidth - viewWidth;
                }
                if (finalAllRight <= 0) {
                    finalAllRight = 0;
                } else if (finalAllRight + viewWidth >= rootWidth) {
                    finalAllRight = rootWidth - viewWidth;
                }

                if (finalAllTop <= 0) {
                    finalAllTop = 0;
                } else if (finalAllTop + viewHeight >= rootHeight) {
                    finalAllTop = rootHeight - viewHeight;
                }

                if (finalAllBottom <= 0) {
                    finalAllBottom = 0;
                } else if (finalAllBottom + viewHeight >= rootHeight) {
                    finalAllBottom = rootHeight - viewHeight;
                }
                //重新布局onTouchView控件
                onTouchView.layout(finalAllLeft, finalAllTop, finalAllRight, finalAllBottom);

                //移动后的右、下边距
                int finalRight = (int) (downRightMargin - offsetRawX);
                // The right and bottom margins shrink as the view moves right or down, and are
                // held between 0 and the root size minus the view size.
                int finalBottom = (int) (downBottomMargin - offsetRawY);
                //检查边界
                if (finalRight <= 0) {
                    finalRight = 0;
                } else if (finalRight + viewWidth > rootWidth) {
                    finalRight = rootWidth - viewWidth;
                }

                if (finalBottom <= 0) {
                    finalBottom = 0;
                } else if (finalBottom + viewHeight > rootHeight) {
                    finalBottom = rootHeight - viewHeight;
                }

                //利用布局参数重新设置位置
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lp;
                //根据新的坐标信息设置边界距离
                params.setMargins(finalAllLeft, finalAllTop, finalRight, finalBottom);

                // layout moved the view for this frame; these margins keep it there when the
                // container lays out again.
                onTouchView.setLayoutParams(params);
                //记录新的位置信息
                for (LocationBean bean : buttons) {
                    // Stores the new top-left on the bean in buttons with this tag. Sub-keys of a
                    // roulette under edit live in that roulette's list and are not searched here.
                    if (bean.getPosition() == (Integer) (onTouchView.getTag())) {
                        bean.setTopMargin(finalAllTop);
                        bean.setLeftMargin(finalAllLeft);
                        break;
                    }
                }
                // Only travel past the threshold marks a drag and an unsaved change; smaller moves
                // still shift the view.
                if (Math.abs(downRawX - rawX) > dragThreshold || Math.abs(downRawY - rawY) > dragThreshold) {
                    hasChanges = dragged = true;
                }
            }
            // Returning true keeps the whole gesture for this listener, so the move and up events
            // keep arriving.
            return true;
        }

        private void onKeyClick(@NonNull View v) {
            // Ignores untagged views and the stick and pads. In editMode 1 a tap toggles the key's
            // badge; otherwise it opens the options popup anchored to the key.
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag ;
            if ( position == 37 || position == 38 || position == 39) {
                return;
            }
            Toast.makeText(CustomMouseKeyboardActivity.this, "点击了" + v.getTag(), Toast.LENGTH_SHORT).show();
            if (editMode == 1) {
                //点击了按钮
                if (v instanceof FrameLayout) {
                    // Deselecting removes the badge and renumbers the rest from 1 in selection
                    // order. Example: with keys badged 1, 2 and 3, removing the second turns the
                    // third into 2.
                    TextView textView = selectedViews.get(v);
                    if (textView != null) {
                        ((FrameLayout) v).removeView(textView);
                        selectedViews.remove(v);
                        int index = 1;
                        for (Object key : selectedViews.keySet()) {
                            TextView view1 = selectedViews.get(key);
                            view1.setText(index + "");
                            index++;
                        }
                    } else {
                        // An eleventh selection is refused.
                        if (selectedViews.size() >= 10) {
                            Toast.makeText(CustomMouseKeyboardActivity.this, "最多只能合并十个按键", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ScreenUtils.dp2px(20), ScreenUtils.dp2px(20));
                        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                        textView = new TextView(CustomMouseKeyboardActivity.this);
                        // The new badge number is one past the current count, so the badges stay
                        // numbered 1 to n.
                        textView.setText(selectedViews.size() + 1 + "");
                        textView.setTextColor(Color.WHITE);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(10);
                        textView.setBackgroundColor(0xFFFE7211);
                        ((FrameLayout) v).addView(textView, layoutParams);
                        selectedViews.put(v, textView);
                    }
                }
            } else {
                //点击了按钮
                menuDialog = new KeyOptionsPopup(CustomMouseKeyboardActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuDialog.dismiss();
                        // Each option view's tag must be the LocationBean this popup works on; all
                        // three branches read it as clickedBean.
                        LocationBean clickedBean = (LocationBean) v.getTag();
                        if (v.getId() == R.id.tv_edit_again) {
                            // Reopens a roulette: its view and bean leave the layout, it becomes
                            // editingBean, and selection mode starts. Each sub-key is drawn again
                            // and badged, so all start selected and numbered in list order. The
                            // bean needs a non-null button list.
                            List<LocationBean> arrayList = clickedBean.getButtonList();
                            //编辑组合键
                            optionDialog1.setVisibility(View.VISIBLE);
                            mergeButton.setText("合成轮盘按键");
                            splitButton.setVisibility(View.VISIBLE);
                            // The top bar is expanded if it is collapsed.
                            if (!topExpanded) {
                                animateTopLayout(!topExpanded);
                            }
                            container.removeView(menuDialog.getAnchorView());
                            selectedViews.clear();
                            buttons.remove(clickedBean);
                            editingBean = clickedBean;
                            editMode = 1;
                            //临时选择所有按钮
                            int size = arrayList.size();
                            for (int i = 0; i < size; i++) {
                                LocationBean locationBean = arrayList.get(i);
                                addButtonView(locationBean);
                                // Finds the view just added for this sub-key by its position and
                                // badges it; the scan stops at the first match.
                                int childCount = container.getChildCount();
                                for (int i1 = 0; i1 < childCount; i1++) {
                                    View child = container.getChildAt(i1);
                                    if (child.getTag() == null) {
                                        continue;
                                    }
                                    int childPosition = (int) child.getTag();
                                    if (locationBean.getPosition() == childPosition) {
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                                ScreenUtils.dp2px(20), ScreenUtils.dp2px(20));
                                        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                                        TextView textView1 = new TextView(CustomMouseKeyboardActivity.this);
                                        textView1.setText(selectedViews.size() + 1 + "");
                                        textView1.setTextColor(Color.WHITE);
                                        textView1.setGravity(Gravity.CENTER);
                                        textView1.setTextSize(10);
                                        textView1.setBackgroundColor(0xFFFE7211);
                                        ((FrameLayout) child).addView(textView1, layoutParams);
                                        selectedViews.put(child, textView1);
                                        break;
                                    }
                                }
                            }

                            // Re-adding the top bar keeps it drawn above the sub-key views just
                            // added.
                            if (topExpanded) {
                                container.removeView(topLayout);
                                container.addView(topLayout);
                            }
                        } else if (v.getId() == R.id.tv_to_modify_name) {
                            //修改名字
                            new RenameDialog(CustomMouseKeyboardActivity.this, clickedBean, 2, new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // The dialog passes the new name as the clicked view's tag,
                                    // and an empty name changes nothing. A ring-style key becomes
                                    // style 2 and keeps its old name as key text. Its view is then
                                    // replaced by one built from the updated bean.
                                    String str = v.getTag().toString();
                                    if (!TextUtils.isEmpty(str)) {
                                        //这里判断，如果样式为圆圈样式则将圆圈样式改为文字样式
                                        if ("1".equals(clickedBean.getStyle())) {
                                            clickedBean.setKey(clickedBean.getName());
                                            clickedBean.setStyle("2");
                                        }
                                        clickedBean.setName(str);

                                        container.removeView(menuDialog.getAnchorView());
                                        addButtonView(clickedBean);
                                        hasChanges = true;
                                    }
                                }
                            });
                        } else if (v.getId() == R.id.tv_delete_btn) {
                            //删除按钮
                            buttons.remove(clickedBean);
                            // A roulette is removed together with all the sub-keys held in its
                            // list.
                            container.removeView(menuDialog.getAnchorView());
                            hasChanges = true;
                        }
                    }
                });
                //在界面中查找出这个Bean对象
                for (LocationBean clickedBean : buttons) {
                    // The loop does not stop at a match, so if several beans share the position,
                    // the last one is bound.
                    if (clickedBean.getPosition() == (Integer) (v.getTag())) {
                        menuDialog.bindBean(clickedBean);
                    }
                }
                menuDialog.showAnchored(v);
            }
        }
    }

    /**
     * One instance serves all buttons, so its per-gesture fields describe whichever view was
     * touched last.
     */
    private KeyTouchListener touchListener = new KeyTouchListener();

    /**
     * 生成并创建按钮到FrameLayout布局
     */
    private void placeButton(final View btn, LocationBean locationBean, int index) {

        // Positions 0 to 39 take fixed slots on a 13-column grid, and 37 to 39 build the stick or
        // pad view here. Other positions, including new keys and roulettes, use the bean's
        // margins. The bean's margins may then override the slot, and the final margins are
        // written back to the bean.
        int iPadding = ScreenUtils.dp2px(20);
        //上边距
        int iTopMargin = ScreenUtils.dp2px(14);
        //间隙
        int iSpacing = ScreenUtils.dp2px(6);
        int iClounm = 13;
        //按钮宽高
        int iWeith = (screenWidth - iPadding - iPadding - (iClounm - 1) * iSpacing) / iClounm;
        // Uses the same cell width as the adding code. verticalSpacing splits the height left
        // after five rows and the top and bottom margins into four gaps. If dp2px(14) is 42 on
        // 2400x1080 with a 158 px cell: (1080 - 84 - 790) / 4 = 51.
        int verticalSpacing = (screenHeight - iTopMargin - iTopMargin - iWeith * 5) / 4;

        // Top row, columns 0 to 9: left = padding + (cell + gap) * index, so index 0 lands on the
        // padding.
        if (index >= 0 && index < 10) {//第一排
            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWeith,iWeith);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            if (index == 0) {
                params.leftMargin = iPadding;
            } else {
                params.leftMargin = iPadding + (iWeith + iSpacing) * index;
            }
            params.topMargin = iTopMargin;
            container.addView(btn, params);
        } else if (index >= 10 && index < 13) {//第一排
            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWeith,iWeith);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Indexes 10 to 12 continue the top row to column 12.
            params.leftMargin = iPadding + (iWeith + iSpacing) * index;
            params.topMargin = iTopMargin;
            container.addView(btn, params);
        } else if (index >= 13 && index < 17) {//最右一列
            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWeith,iWeith);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Right column (column 12), rows 1 to 4, for indexes 13 to 16.
            params.leftMargin = iPadding + (iWeith + iSpacing) * 12;
            params.topMargin = iTopMargin + (iWeith + verticalSpacing) * (index - 12);
            container.addView(btn, params);
        } else if (index >= 17 && index < 22) {//最下面一行（从右往左）
            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWeith,iWeith);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Bottom row from the right: column 28 - index, so 17 is column 11 and 21 is column 7.
            params.leftMargin = iPadding + (iWeith + iSpacing) * (28 - index);
            params.topMargin = iTopMargin + (iWeith + verticalSpacing) * 4;
            container.addView(btn, params);
        } else if (index == 22 || index == 23) {//最下面一行（从右往左，错开半个按钮）
            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWeith,iWeith);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Bottom row, columns 4 and 3 for indexes 22 and 23, shifted right by half a cell.
            params.leftMargin = iPadding + (iWeith + iSpacing) * (26 - index) + iWeith / 2;
            params.topMargin = iTopMargin + (iWeith + verticalSpacing) * 4;
            container.addView(btn, params);
        } else if (index == 24) {//第四行
            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWeith,iWeith);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Row 3, with its left edge at padding plus three cells and two gaps.
            params.leftMargin = iPadding + (iWeith + iSpacing) * 2 + iWeith;
            params.topMargin = iTopMargin + (iWeith + verticalSpacing) * 3;
            container.addView(btn, params);
        } else if (index == 25) {//第三行
            new FrameLayout.LayoutParams(iWeith, iWeith);
            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWeith,iWeith);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = iPadding + (iWeith + iSpacing * 2) + iWeith;
            params.topMargin = iTopMargin + (iWeith +  verticalSpacing) * 2 + iWeith / 2;
            container.addView(btn, params);
        } else if (index == 26) {//最左一列第二个
            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWeith,iWeith);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = iPadding;
            // Left column under the top row: indexes 26 and 27 step down by a cell plus the
            // horizontal gap, not by verticalSpacing.
            params.topMargin = iTopMargin + iWeith + iSpacing;
            container.addView(btn, params);
        } else if (index == 27) {//最左一列第三个
            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWeith,iWeith);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = iPadding;
            params.topMargin = iTopMargin + (iWeith + iSpacing) * 2;
            container.addView(btn, params);
        } else if (index > 27 && index < 31) {//倒数第二列
            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( iWeith,iWeith);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Column 11, rows 1 to 3, for indexes 28 to 30.
            params.leftMargin = iPadding + (iWeith + iSpacing) * 11;
            params.topMargin = iTopMargin + (iWeith + verticalSpacing) * (index - 27);
            container.addView(btn, params);
        } else if (index >= 31 && index < 37) {//宏按钮（两排，每排三个）
            ScreenUtils.dp2px( 440);
            int macroTopMargin = ScreenUtils.dp2px( 132);

            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWeith,iWeith);
            params = new FrameLayout.LayoutParams(iWeith,iWeith);
            params.gravity = Gravity.TOP | Gravity.LEFT;

            params.leftMargin = iPadding + (iWeith + iSpacing) * 7 + iWeith / 2 + (iWeith + iSpacing) * ((index - 31) % 3);

            if (index > 33) {
                params.topMargin = macroTopMargin + iWeith + iTopMargin;
            } else {
                params.topMargin = macroTopMargin;
            }
            container.addView(btn, params);
        } else if (index == 37 || index == 38 || index == 39) {//摇杆、WSAD、方向键
            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // The stick and the two pads wrap their content and sit at the bean's margins, or at a
            // default spot when a margin is 0.
            if (index == 37) {
                params.leftMargin = locationBean.getLeftMargin()  == 0 ? iPadding + iPadding : locationBean.getLeftMargin();
                params.topMargin = locationBean.getTopMargin() == 0 ? ScreenUtils.dp2px( 230) : locationBean.getTopMargin();
            } else if (index == 38) {
                //创建视图
                params.leftMargin = locationBean.getLeftMargin()  == 0 ? iPadding + iWeith + iSpacing : locationBean.getLeftMargin();
                params.topMargin = locationBean.getTopMargin() == 0 ? iTopMargin + iWeith + iSpacing : locationBean.getTopMargin();
            } else if (index == 39) {
                //创建视图
                int topMargin = ScreenUtils.dp2px( 110);
                params.leftMargin = locationBean.getLeftMargin()  == 0 ? iPadding + (iWeith + iSpacing) * 7 + iWeith : locationBean.getLeftMargin();
                params.topMargin = locationBean.getTopMargin() == 0 ? topMargin + iTopMargin + iWeith : locationBean.getTopMargin();
            }

            // letter_move picks a WASD pad, arrow_move an arrow pad, and anything else the 104 dp
            // stick image. Each view starts with its bean's visibility.
            int special = 0;
            switch (locationBean.getSpecial()) {
                case "letter_move":
                    special = 1;
                    break;
                case "arrow_move":
                    special = 2;
                    break;
            }
            switch (special) {
                case 0://摇杆
                    ImageView textView = new ImageView(this);
                    textView.setScaleType(ImageView.ScaleType.FIT_XY);
                    textView.setImageResource(R.mipmap.cg_yaogan_all);
                    textView.setTag(index);
                    textView.setVisibility(locationBean.getVisible());
                    textView.setOnTouchListener(touchListener);
                    params.width = ScreenUtils.dp2px(104);
                    params.height = ScreenUtils.dp2px(104);
                    container.addView(textView, params);
                    break;
                case 1://WSAD

                    View view = createWasdPad(iWeith);
                    view.setTag(index);
                    view.setOnTouchListener(touchListener);
                    view.setVisibility(locationBean.getVisible());
                    container.addView(view, params);
                    break;
                case 2://方向键
                    View view1 = createArrowPad(iWeith);
                    view1.setTag(index);
                    view1.setOnTouchListener(touchListener);
                    view1.setVisibility(locationBean.getVisible());
                    container.addView(view1, params);
                    break;
            }

            // Writes the chosen spot back, so defaults used here are saved with the layout.
            locationBean.setLeftMargin(params.leftMargin);
            locationBean.setTopMargin(params.topMargin);
        } else {
            //创建视图
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( iWeith,iWeith);
            // Any other position, including every negative one, uses the bean's margins. Roulettes
            // are 140 dp square; other keys are one cell.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = locationBean.getLeftMargin();
            params.topMargin = locationBean.getTopMargin();
            if ("merge".equals(locationBean.getStyle())) {
                params.width = ScreenUtils.dp2px( 140);
                params.height = ScreenUtils.dp2px( 140);
            }
            container.addView(btn, params);
        }
        // With a saved custom layout, or once the layout has loaded and the bean has margins, the
        // bean's own margins override the grid slot chosen above. While the official layout loads,
        // the grid slot stands.
        boolean beanPlaced = locationBean.getLeftMargin() != 0 || locationBean.getTopMargin() != 0;
        // btn is null for positions 37 to 39, whose views were built and placed above, so they
        // skip this override.
        if ((!useOfficialLayout || (layoutLoaded && beanPlaced)) && btn != null) {
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) btn.getLayoutParams();
            params1.leftMargin = locationBean.getLeftMargin();
            params1.topMargin = locationBean.getTopMargin();
            btn.setLayoutParams(params1);
        }
        // For every other position, records the final margins on the bean; a grid-slot bean with 0
        // margins gets its coordinates here.
        if (index != 37 && index != 38 && index != 39) {
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) btn.getLayoutParams();
            locationBean.setLeftMargin(params1.leftMargin);
            locationBean.setTopMargin(params1.topMargin);
        }
        // On the first placement after the official layout was loaded, writes buttons to the
        // official file as the list stands at that moment.
        if (useOfficialLayout && !officialSaved) {
            officialSaved = true;
            //保存官方布局
            FileUtils2.writeFile(this , gameKey + "_official_keyboard" , new Gson().toJson(buttons));
        }
    }

    /**
     * Builds a cross of four non-clickable ring keys in a RelativeLayout, spaced one cell plus 4
     * dp: up centred on top, with left, down and right below. With a 158 px cell and 12 px for 4
     * dp: up (170, 0), left (0, 170), down (170, 170), right (340, 170). Each key is tagged with a
     * LocationBean at position -1 holding its key code. The drag listener sits on the layout.
     */
    @NonNull
    private View createArrowPad(int iWeith) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        //上箭头键
        ButtonCircleStyleView textView1 = new ButtonCircleStyleView(this);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(iWeith, iWeith);
        textView1.setText("↑");
        LocationBean locationBean2 = new LocationBean(-1, 0, 0);
        locationBean2.setKey_code(new int[]{KeyCodes.KEY_UP});
        textView1.setTag(locationBean2);
        textView1.setClickable(false);
        params1.leftMargin = iWeith + ScreenUtils.dp2px( 4);
        params1.topMargin = 0;

        //下箭头键
        ButtonCircleStyleView textView2 = new ButtonCircleStyleView(this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(iWeith, iWeith);
        textView2.setText("↓");
        LocationBean locationBean = new LocationBean(-1, 0, 0);
        locationBean.setKey_code(new int[]{KeyCodes.KEY_DOWN});
        textView2.setTag(locationBean);
        textView2.setClickable(false);
        params2.leftMargin = iWeith + ScreenUtils.dp2px( 4);
        params2.topMargin = iWeith  + ScreenUtils.dp2px( 4);

        //左箭头键
        ButtonCircleStyleView textView3 = new ButtonCircleStyleView(this);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(iWeith, iWeith);
        textView3.setText("←");
        LocationBean locationBean3 = new LocationBean(-1, 0, 0);
        locationBean3.setKey_code(new int[]{KeyCodes.KEY_LEFT});
        textView3.setTag(locationBean3);
        textView3.setClickable(false);
        params3.leftMargin = 0;
        params3.topMargin = iWeith + ScreenUtils.dp2px( 4);

        //右箭头键
        ButtonCircleStyleView textView4 = new ButtonCircleStyleView(this);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(iWeith, iWeith);
        textView4.setText("→");
        LocationBean locationBean4 = new LocationBean(-1, 0, 0);
        locationBean4.setKey_code(new int[]{KeyCodes.KEY_RIGHT});
        textView4.setTag(locationBean4);
        textView4.setClickable(false);
        params4.leftMargin = (iWeith + ScreenUtils.dp2px( 4)) * 2;
        params4.topMargin = iWeith + ScreenUtils.dp2px( 4);

        relativeLayout.addView(textView1, params1);
        relativeLayout.addView(textView2, params2);
        relativeLayout.addView(textView3, params3);
        relativeLayout.addView(textView4, params4);
        relativeLayout.setOnTouchListener(touchListener);
        return relativeLayout;
    }

    /**
     * The same cross as createArrowPad, with W, A, S and D in place of the arrows, each tagged
     * with its KeyCodes value.
     */
    @NonNull
    private View createWasdPad(int iWeith) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        //W
        ButtonCircleStyleView textView1 = new ButtonCircleStyleView(this);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(iWeith, iWeith);
        textView1.setText("W");
        LocationBean locationBean2 = new LocationBean(-1, 0, 0);
        locationBean2.setKey_code(new int[]{KeyCodes.KEY_W});
        textView1.setTag(locationBean2);
        textView1.setClickable(false);
        params1.leftMargin = iWeith + ScreenUtils.dp2px( 4);
        params1.topMargin = 0;

        //S
        ButtonCircleStyleView textView2 = new ButtonCircleStyleView(this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(iWeith, iWeith);
        textView2.setText("S");
        LocationBean locationBean = new LocationBean(-1, 0, 0);
        locationBean.setKey_code(new int[]{KeyCodes.KEY_S});
        textView2.setTag(locationBean);
        textView2.setClickable(false);
        params2.leftMargin = iWeith + ScreenUtils.dp2px( 4);
        params2.topMargin = iWeith  + ScreenUtils.dp2px( 4);

        //A
        ButtonCircleStyleView textView3 = new ButtonCircleStyleView(this);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(iWeith, iWeith);
        textView3.setText("A");
        LocationBean locationBean3 = new LocationBean(-1, 0, 0);
        locationBean3.setKey_code(new int[]{KeyCodes.KEY_A});
        textView3.setTag(locationBean3);
        textView3.setClickable(false);
        params3.leftMargin = 0;
        params3.topMargin = iWeith + ScreenUtils.dp2px( 4);

        //D
        ButtonCircleStyleView textView4 = new ButtonCircleStyleView(this);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(iWeith, iWeith);
        textView4.setText("D");
        LocationBean locationBean4 = new LocationBean(-1, 0, 0);
        locationBean4.setKey_code(new int[]{KeyCodes.KEY_D});
        textView4.setTag(locationBean4);
        textView4.setClickable(false);
        params4.leftMargin = (iWeith + ScreenUtils.dp2px( 4)) * 2;
        params4.topMargin = iWeith + ScreenUtils.dp2px( 4);

        relativeLayout.addView(textView1, params1);
        relativeLayout.addView(textView2, params2);
        relativeLayout.addView(textView3, params3);
        relativeLayout.addView(textView4, params4);
        relativeLayout.setOnTouchListener(touchListener);
        return relativeLayout;
    }
}
