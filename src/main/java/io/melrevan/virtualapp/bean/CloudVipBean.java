package io.melrevan.virtualapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The cloud-game VIP offer: the product on sale and the perks it brings.
 */
public class CloudVipBean implements Serializable {
    private ProductBean product;
    private List<InterestsBean> interests;

    public ProductBean getProduct() {
        return product;
    }

    public List<InterestsBean> getInterests() {
        return interests;
    }

    /** What is on sale. */
    public static class ProductBean implements Serializable {
        private int id;
        private String name;
        private String price;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }

    /** A perk. */
    public static class InterestsBean implements Serializable {
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
