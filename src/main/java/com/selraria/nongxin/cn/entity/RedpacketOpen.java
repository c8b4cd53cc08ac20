package com.selraria.nongxin.cn.entity;

/**
 * Result of opening (grabbing) a red packet. success and message are set locally: false with the
 * server message when the packet could not be grabbed.
 */
public class RedpacketOpen {

    public String id;
    /**
     * Sender's user id.
     */
    public String uid;
    public String type;
    public String amount;
    public int quantity;
    public int remainder_quantity;
    /**
     * The current user's own grab.
     */
    public MyRecordBean my_record;
    public boolean success;
    public String message;

    public boolean isGroupRP() {
        return "2".equals(type);
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getAmount() {
        return amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getRemainder_quantity() {
        return remainder_quantity;
    }

    public MyRecordBean getMy_record() {
        return my_record;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The amount the current user grabbed.
     */
    public static class MyRecordBean {

        public String id;
        public String amount;
        public String created_at;

        public String getAmount() {
            return amount;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
