package io.melrevan.virtualapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the user's savings card holds: the vouchers it gave and the perks it brings.
 */
public class SaveMoneyUserDetailBean implements Serializable {
    private List<VoucherListBean> voucher_list;
    private List<SaveMoneyCenterBean.ListBean.InterestsBean> interests;

    public List<VoucherListBean> getVoucher_list() {
        return voucher_list;
    }

    public List<SaveMoneyCenterBean.ListBean.InterestsBean> getInterests() {
        return interests;
    }

    /** One voucher: its amount, its name and until when it can be used. */
    public static class VoucherListBean implements Serializable {
        private String amount;
        private String name;
        private String expire_text;

        public String getAmount() {
            return amount;
        }

        public String getName() {
            return name;
        }

        public String getExpire_text() {
            return expire_text;
        }
    }
}
