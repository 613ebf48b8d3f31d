package io.melrevan.virtualapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The cloud-game VIP offer: the products on sale, the perks they bring and the address of the
 * membership terms.
 */
public class CloudVipBean implements Serializable {
    private List<ProductBean> product;
    private List<InterestsBean> interests;
    private String protocol;

    public List<ProductBean> getProduct() {
        return product;
    }

    public List<InterestsBean> getInterests() {
        return interests;
    }

    public String getProtocol() {
        return protocol;
    }

    /**
     * What is on sale. The two duration texts are what the product gives of the play-time perks
     * (interest 11: the play time in all, interest 12: the play time a day).
     */
    public static class ProductBean implements Serializable {
        private int id;
        private String name;
        private String price;
        private String interests_duration;
        private String interests_dayduration;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getInterestsDuration() {
            return interests_duration;
        }

        public String getInterestsDayduration() {
            return interests_dayduration;
        }
    }

    /**
     * A perk. A tap opens, by jump_type: 0 the perks' detail page, 1 the game list jump_assoc_id,
     * 2 the VIP gift list. phrase is the short line under its name, content what the detail page
     * says of it.
     */
    public static class InterestsBean implements Serializable {
        private int id;
        private String name;
        private String icon;
        private String phrase;
        private String content;
        private int jump_type;
        private int jump_assoc_id;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getPhrase() {
            return phrase;
        }

        public void setPhrase(String phrase) {
            this.phrase = phrase;
        }

        public String getContent() {
            return content;
        }

        public int getJumpType() {
            return jump_type;
        }

        public int getJumpAssocId() {
            return jump_assoc_id;
        }
    }
}
