package io.melrevan.virtualapp.bean.event;

/**
 * A gift pack was received: its id, and which page received it (291 the intro tab, 292 the benefit
 * tab and the gift pages), so that each page updates the others' rows and skips its own post.
 */
public class GiftReceiveIdEvent {
    private final int benefitId;
    private final int from;

    public GiftReceiveIdEvent(int benefitId, int from) {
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
