package com.selraria.nongxin.cn.entity;

/**
 * One line of the balance bill: what kind of change it was, when, by how much and the balance
 * before it. Amounts are text as the server formats them.
 */
public class BalanceRecord {

    public String id;
    public String type;
    public String type_name;
    /**
     * Signed change, e.g. "-10.00".
     */
    public String quantity;
    public String before_changed_quantity;
    public String created_at;
    public String created_at_name;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getBefore_changed_quantity() {
        return before_changed_quantity;
    }

    public void setBefore_changed_quantity(String before_changed_quantity) {
        this.before_changed_quantity = before_changed_quantity;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_at_name() {
        return created_at_name;
    }

    public void setCreated_at_name(String created_at_name) {
        this.created_at_name = created_at_name;
    }
}
