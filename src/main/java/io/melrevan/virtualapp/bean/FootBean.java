package io.melrevan.virtualapp.bean;

/**
 * The footer row at the end of a paged list: it tells whether the next page is loading, there is
 * no more, or loading it failed (a tap retries).
 */
public class FootBean {
    /** The next page is being loaded, or will be once the row shows. */
    public static final int STATUS_LOADING = 0;
    /** The list has ended. */
    public static final int STATUS_NO_MORE = 1;
    /** The next page failed; a tap on the row loads it again. */
    public static final int STATUS_FAILED = 2;

    private int status = STATUS_LOADING;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
