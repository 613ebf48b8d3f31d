package io.melrevan.virtualapp.bean.event;

/**
 * A coupon was received: its id, and which page received it (291 the intro tab, 292 the benefit
 * tab and the list pages), so that each page updates the others' rows and skips its own post.
 */
public class CouponReceiveIdEvent {
    private final int benefitId;
    private final int from;

    public CouponReceiveIdEvent(int benefitId, int from) {
        this.benefitId = benefitId;
        this.from = from;
    }

    public int getBenefitId() {
        return benefitId;
    }

    public int getFrom() {
        return from;
    }
}
