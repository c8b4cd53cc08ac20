package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * The employer's last publish (loadLastEmployment), used to prefill the publish form. data is null
 * when there is none.
 */
public class LabourOddBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Prefill fields; position_id becomes the chosen Position's id.
     */
    public static class DataBean {

        public int position_id;
        public String position_name;
        public String company_name;
        public String content;

        public int getPosition_id() {
            return position_id;
        }

        public String getPosition_name() {
            return position_name;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getContent() {
            return content;
        }
    }
}
