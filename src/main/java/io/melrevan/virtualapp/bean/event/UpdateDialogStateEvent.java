package io.melrevan.virtualapp.bean.event;

/**
 * Where the start's dialogs stand: once the app-update step is over (STATE_CLOSED when its dialog
 * was closed, STATE_NONE when no update was offered) the main screen may show its own popups.
 */
public class UpdateDialogStateEvent {
    public static final int STATE_CLOSED = 292;
    public static final int STATE_NONE = 293;

    private final int state;

    public UpdateDialogStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
