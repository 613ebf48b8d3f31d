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
        private String gifts_tips;
        private String rebate_tips;
        private List<InterestsBean> interests;
        /** Set by the screen: whether the plan is the chosen one, and its pay button's text. */
        private boolean check;
        private String payBtnText;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        /** What opening the plan gives at once (HTML), "" when nothing. */
        public String getGifts_tips() {
            return gifts_tips;
        }

        /** The extra rebate the plan brings (HTML), "" when none. */
        public String getRebate_tips() {
            return rebate_tips;
        }

        public List<InterestsBean> getInterests() {
            return interests;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getPayBtnText() {
            return payBtnText;
        }

        public void setPayBtnText(String payBtnText) {
            this.payBtnText = payBtnText;
        }

        /**
         * A perk of the plan. Its type picks the row that shows it: 1 vouchers (fixed_voucher), 2 a
         * daily perk with its picture, any other the welfare entries that open other pages.
         */
        public static class InterestsBean implements Serializable {
            private String name;
            private String icon;
            private int type;
            private String rank_text;
            private List<FixedVoucherBean> fixed_voucher;
            private List<WelfareBean> welfare;

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getRankText() {
                return rank_text;
            }

            public void setRankText(String rankText) {
                this.rank_text = rankText;
            }

            public List<FixedVoucherBean> getFixed_voucher() {
                return fixed_voucher;
            }

            public List<WelfareBean> getWelfare() {
                return welfare;
            }

            /**
             * One welfare entry: its picture and texts, and the page it opens (jump_type 1 a game
             * list, 2 the discover tab, 3 cloud VIP, 4 and 5 a category, 6 the exchange shop, 7 the
             * ad-free games) for jump_assoc_id.
             */
            public static class WelfareBean implements Serializable {
                private String icon;
                private String title;
                private String second_title;
                private int jump_type;
                private int jump_assoc_id;

                public String getIcon() {
                    return icon;
                }

                public String getTitle() {
                    return title;
                }

                public String getSecond_title() {
                    return second_title;
                }

                public int getJump_type() {
                    return jump_type;
                }

                public int getJump_assoc_id() {
                    return jump_assoc_id;
                }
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
