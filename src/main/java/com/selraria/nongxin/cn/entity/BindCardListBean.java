package com.selraria.nongxin.cn.entity;

import java.io.Serializable;

/**
 * One bank card bound to the user's wallet. Serializable because the card list hands the chosen
 * card back to the withdrawal and unbind screens under the "data" extra.
 */
public class BindCardListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String bank_name;
    public String bank_logo;
    /**
     * Card kind text, e.g. "储蓄卡".
     */
    public String card_type;
    /**
     * Card number as the server returns it (usually masked).
     */
    public String card_number;
    /**
     * Card holder name.
     */
    public String card_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_logo() {
        return bank_logo;
    }

    public void setBank_logo(String bank_logo) {
        this.bank_logo = bank_logo;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }
}
