/*
 * Holds one withdrawal record with its reviewing details and the bank card it pays to, as a plain
 * object without Parcelable support. Every field is public and has a matching getter and setter
 * that adds no logic, and the nested BankcardBean follows the same pattern. Amounts are kept as
 * text and status codes as ints, and nothing in this class relates one field to another.
 */
package com.selraria.nongxin.cn.base.entity;

/**
 * Holds no logic of its own, so any checks or conversions on these values happen in the code that
 * reads them.
 */
public class WithdrawalsRecodrdBean {

    /**
     * The record's own id, the one the withdrawal detail is requested with.
     */
    public int id;
    /**
     * Both are ints, so a record built without them holds 0.
     */
    public int aid;
    public int uid;
    /**
     * Kept as text here and in BankcardBean, while each record's own id is an int.
     */
    public String bank_id;
    /**
     * amount, brokerage and should_amount are all strings, so any arithmetic on them needs parsing
     * by the caller. This class does not compute one from the others.
     */
    public String amount;
    public String brokerage;
    public String should_amount;
    /**
     * check_status and status are separate ints and default to 0 when unset; their codes are not
     * defined in this class.
     */
    public int check_status;
    public String check_info;
    /**
     * Typed Object, so it holds whatever value it was given, and callers must check the runtime
     * type before using it.
     */
    public Object remark;
    public int status;
    public String created_at;
    public String updated_at;
    /**
     * May be null; getBankcard returns it without any check.
     */
    public BankcardBean bankcard;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBrokerage() {
        return brokerage;
    }

    public void setBrokerage(String brokerage) {
        this.brokerage = brokerage;
    }

    public String getShould_amount() {
        return should_amount;
    }

    public void setShould_amount(String should_amount) {
        this.should_amount = should_amount;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public String getCheck_info() {
        return check_info;
    }

    public void setCheck_info(String check_info) {
        this.check_info = check_info;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public BankcardBean getBankcard() {
        return bankcard;
    }

    public void setBankcard(BankcardBean bankcard) {
        this.bankcard = bankcard;
    }

    /**
     * A static nested class with no reference to the enclosing record, so it can be created and
     * filled on its own.
     */
    public static class BankcardBean {

        public int id;
        public int uid;
        public String bank_id;
        public String card_name;
        /**
         * Stored and returned exactly as set; this class does not format or shorten it.
         */
        public String card_number;
        public String card_type;
        public String bank_logo;
        public String bank_name;
        public String account_open;
        /**
         * A second int identifier next to id; nothing here links the two.
         */
        public int old_id;
        public String created_at;
        public String updated_at;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getBank_id() {
            return bank_id;
        }

        public void setBank_id(String bank_id) {
            this.bank_id = bank_id;
        }

        public String getCard_name() {
            return card_name;
        }

        public void setCard_name(String card_name) {
            this.card_name = card_name;
        }

        public String getCard_number() {
            return card_number;
        }

        public void setCard_number(String card_number) {
            this.card_number = card_number;
        }

        public String getCard_type() {
            return card_type;
        }

        public void setCard_type(String card_type) {
            this.card_type = card_type;
        }

        public String getBank_logo() {
            return bank_logo;
        }

        public void setBank_logo(String bank_logo) {
            this.bank_logo = bank_logo;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getAccount_open() {
            return account_open;
        }

        public void setAccount_open(String account_open) {
            this.account_open = account_open;
        }

        public int getOld_id() {
            return old_id;
        }

        public void setOld_id(int old_id) {
            this.old_id = old_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

    }
}
