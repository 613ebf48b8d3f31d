package io.melrevan.virtualapp.bean;

/**
 * When a rewarded ad may show: at most maxAdShowCountEveryday a day (0: no limit), not for the
 * first adNoShowCountEveryday game starts of the day, and no sooner than internal milliseconds
 * after the last one (0: any time).
 */
public class RewordAdCondition {
    private int maxAdShowCountEveryday;
    private int adNoShowCountEveryday;
    private long internal;

    public int getMaxAdShowCountEveryday() {
        return maxAdShowCountEveryday;
    }

    public void setMaxAdShowCountEveryday(int maxAdShowCountEveryday) {
        this.maxAdShowCountEveryday = maxAdShowCountEveryday;
    }

    public int getAdNoShowCountEveryday() {
        return adNoShowCountEveryday;
    }

    public void setAdNoShowCountEveryday(int adNoShowCountEveryday) {
        this.adNoShowCountEveryday = adNoShowCountEveryday;
    }

    public long getInternal() {
        return internal;
    }

    public void setInternal(long internal) {
        this.internal = internal;
    }
}
