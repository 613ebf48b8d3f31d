/*
 * Shows a fixed-size, non-cancelable quit prompt that fetches recommended games from the server
 * and lays out up to four of them as tappable tiles. The constructor inflates and binds the
 * layout, sizes the window, wires both buttons and starts the request, so the network call begins
 * as soon as the dialog is built. A tap ends in one of three ways: cancel reports 200 to the
 * callback, confirm only dismisses, and a tile stores the chosen game, broadcasts a start action
 * and reports 199.
 */
package io.melrevan.virtualapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class QqGameQuitDialog extends Dialog {

    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.iv_one)
    RoundWithWaterImageView ivOne;
    @BindView(R.id.iv_two)
    RoundWithWaterImageView ivTwo;
    @BindView(R.id.iv_three)
    RoundWithWaterImageView ivThree;
    @BindView(R.id.iv_four)
    RoundWithWaterImageView ivFour;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_two)
    TextView tvTwo;
    @BindView(R.id.tv_three)
    TextView tvThree;
    @BindView(R.id.tv_four)
    TextView tvFour;
    @BindView(R.id.tv_content)
    TextView tvContent;

    protected View contentView;
    private Unbinder unbinder;

    private Context context;
    /**
     * Read when a tap happens, so setting it after construction is enough; every use checks it for
     * null.
     */
    private ResultCallback resultCallback;

    public QqGameQuitDialog(@NonNull Context context) {
        super(context, com.calromex.record.R.style.DialogTheme_dim);
        contentView = View.inflate(context, R.layout.dialog_qq_game_quit_tip, null);
        this.context = context;
        // Binding has to come before bindClickListeners, which dereferences the bound buttons and
        // image views.
        unbinder = ButterKnife.bind(this, contentView);
        setContentView(contentView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 270 dp converted to pixels for the current screen density; height follows the
        // content and the window sits centred.
        lp.width = DensityUtils.dp2px(270.0F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // With cancelable off, neither the back key nor an outside touch closes the dialog,
        // leaving the buttons and tiles as its own ways to close.
        setCancelable(false);

        bindClickListeners();
    }

    private void bindClickListeners() {
        btnCancel.setOnClickListener(this::onCancelClick);
        btnSure.setOnClickListener(this::onSureClick);

        loadRecommendGames();
    }

    private void onCancelClick(View v) {
        dismiss();
        if (resultCallback != null) {
            resultCallback.onResult("", 200);
        }
    }

    private void onSureClick(View v) {
        dismiss();
    }

    private void loadRecommendGames() {
        // Asks for page 1 with up to 100 rows, of which at most four are ever shown.
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("list_rows", 100);

        // TypeToken keeps the generic element type so the response can be parsed into
        // ArrayList<GameDetailBean> rather than a raw list.
        Type type = new TypeToken<ArrayList<GameDetailBean>>() {}.getType();

        OkhttpRequestUtil.getRequest(getContext(), ServiceInterface.qqGameQuitRecommendGame, params,
                new JsonResponseCallback<ArrayList<GameDetailBean>>(getContext(), type) {

                    @Override
                    public void onSuccess(ArrayList<GameDetailBean> response, int id) {
                        // Fill at most four recommendation slots in random order
                        Collections.shuffle(response);
                        // Example: six games are shuffled into a new order, indices 0 to 3 fill
                        // the four tiles and index 4 reaches the break; with only two games, tiles
                        // three and four keep their layout content and get no click listener here.
                        for (int i = 0; i < response.size(); i++) {
                            GameDetailBean game = response.get(i);
                            if (i == 0) {
                                ivOne.loadImage(game.getLlLogo(), game.getCorner());
                                tvOne.setText(game.getName());
                                // game is a fresh local on each pass, so each tile's lambda
                                // captures its own entry.
                                ivOne.setOnClickListener(v -> onGameSelected(game));
                            } else if (i == 1) {
                                ivTwo.loadImage(game.getLlLogo(), game.getCorner());
                                tvTwo.setText(game.getName());
                                ivTwo.setOnClickListener(v -> onGameSelected(game));
                            } else if (i == 2) {
                                ivThree.loadImage(game.getLlLogo(), game.getCorner());
                                tvThree.setText(game.getName());
                                ivThree.setOnClickListener(v -> onGameSelected(game));
                            } else if (i == 3) {
                                ivFour.loadImage(game.getLlLogo(), game.getCorner());
                                tvFour.setText(game.getName());
                                ivFour.setOnClickListener(v -> onGameSelected(game));
                            } else {
                                break;
                            }
                        }
                    }

                    // Errors and failures leave the tiles as the layout defines them.
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
    }

    /**
     * Serializes the tapped game to JSON and saves it under a fixed key in MultiProcessSp before
     * broadcasting the action, so the stored JSON is already in place when the broadcast goes out.
     * Any exception is printed and swallowed; the dialog still closes and reports 199 either way.
     */
    private void onGameSelected(GameDetailBean game) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(game);
            if (!TextUtils.isEmpty(json)) {
                MultiProcessSp.getInstance().putString("qq_game_detail_json_bean", json);
                context.sendBroadcast(new Intent("action_qq_game_start_record"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
        if (resultCallback != null) {
            resultCallback.onResult("", 199);
        }
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
