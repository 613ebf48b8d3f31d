package io.melrevan.virtualapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;

/**
 * The start button of a game in a list: it books a game that can only be booked yet and starts
 * any other.
 */
public class SwGameListBtn extends AppCompatTextView {

    public SwGameListBtn(Context context) {
        super(context);
    }

    public SwGameListBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGameInfo(HomeGameCardBean game) {
        setText(game.getBookingGame() == 1 ? R.string.game_btn_book : R.string.game_btn_start);
    }

    /** A game of the user's own list, which is always there to start. */
    public void setGameInfo(HomeGameBean game) {
        setText(R.string.game_btn_start);
    }
}
