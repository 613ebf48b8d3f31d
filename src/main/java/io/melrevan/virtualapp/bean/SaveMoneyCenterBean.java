package io.melrevan.virtualapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The savings-card plans on offer, each with its price and the perks it brings.
 */
public class SaveMoneyCenterBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** One plan. */
    public static class ListBean implements Serializable {
        private int id;
        private String title;
        private String price;
        private List<InterestsBean> interests;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public List<InterestsBean> getInterests() {
            return interests;
        }

        /** A perk of the plan. */
        public static class InterestsBean implements Serializable {
            private String name;
            private String icon;
            private String rank_text;
            private List<FixedVoucherBean> fixed_voucher;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getRankText() {
                return rank_text;
            }

            public List<FixedVoucherBean> getFixed_voucher() {
                return fixed_voucher;
            }
        }

        /** Vouchers a perk hands out: this many of this amount, valid for so many days. */
        public static class FixedVoucherBean implements Serializable {
            private String amount;
            private String num;
            private String days;

            public String getAmount() {
                return amount;
            }

            public String getNum() {
                return num;
            }

            public String getDays() {
                return days;
            }
        }
    }
}
