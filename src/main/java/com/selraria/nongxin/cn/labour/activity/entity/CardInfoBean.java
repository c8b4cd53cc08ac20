package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * Bank card returned after binding or changing it (bindBankCard / labourAction04).
 */
public class CardInfoBean {

    public String bank_card;
    public String bank;

    public String getBank_card() {
        return bank_card;
    }

    public String getBank() {
        return bank;
    }
}
