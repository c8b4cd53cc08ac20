package com.selraria.nongxin.cn.entity;

import java.io.Serializable;

/**
 * Result of the card-number (card bin) check: the issuing bank code, the card type (DC debit,
 * CC credit, SCC semi-credit, PC prepaid) and whether the number is valid. key holds the card
 * number; the entry screen overwrites it with the typed number before passing the bean on under
 * the "bank" extra, hence Serializable.
 */
public class BankBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Bank code, e.g. "ICBC".
     */
    public String bank;
    public String cardType;
    public String key;
    public boolean validated;
    public String stat;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public String getStat() {
        return stat;
    }
}
