package io.melrevan.virtualapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calromex.yunyou.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.event.ReservationUpdateEvent;
import io.melrevan.virtualapp.manager.BookingManager;

/**
 * The start button of a game in a list: it books a game that can only be booked yet, cancels the
 * booking of one the user has booked, and starts any other. While it shows, it follows the
 * bookings as they change (ReservationUpdateEvent).
 */
public class SwGameListBtn extends AppCompatTextView {
    private HomeGameCardBean game;

    public SwGameListBtn(Context context) {
        super(context);
    }

    public SwGameListBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGameInfo(HomeGameCardBean game) {
        this.game = game;
        // A booked game shows so, selected: its tap cancels the booking.
        boolean booked = game.getBookingGame() == 1 && BookingManager.getInstance().isBooked(game.getGameId());
        setSelected(booked);
        setText(booked ? R.string.lists_booked : game.getBookingGame() == 1 ? R.string.game_btn_book : R.string.game_btn_start);
    }

    /** A game of the user's own list, which is always there to start. */
    public void setGameInfo(HomeGameBean game) {
        setText(R.string.game_btn_start);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservationUpdate(ReservationUpdateEvent event) {
        if (game != null) {
            setGameInfo(game);
        }
    }
}
