/*
 * Holds one month's statistics record as plain mutable objects: a year and month, the user it
 * belongs to, a detail record with its list of log entries, and a company name. Nothing here
 * computes or validates anything. Every field is public and also has a getter and setter for that
 * same field, so both paths see the same value. Nested objects and the log list are stored and
 * returned by reference, so a caller who changes a returned list changes the bean's own list.
 */
package com.selraria.nongxin.cn.labour.activity.entity;

import java.util.List;

/**
 * A nested bean that was never set stays null, so callers of getUser, getData or getCompany need a
 * null check before reading deeper.
 */
public class StatisticBean {

    /**
     * These year and month fields are separate from DataBean.year and DataBean.month, and no code
     * keeps the two pairs equal, so setting one pair leaves the other unchanged.
     */
    public int year;
    public int month;
    public UserBean user;
    public DataBean data;
    public CompanyBean company;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public UserBean getUser() {
        return user;
    }

    public DataBean getData() {
        return data;
    }

    public CompanyBean getCompany() {
        return company;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setCompany(CompanyBean company) {
        this.company = company;
    }

    /**
     * id defaults to 0 and the strings to null until their setters are called.
     */
    public static class UserBean {

        public int id;
        public String avatar;
        public String truename;
        public String nickname;

        public int getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTruename() {
            return truename;
        }

        public String getNickname() {
            return nickname;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * Amounts and day counts such as salary, should_day and reality_day are kept as the Strings
     * passed to their setters, so any arithmetic on them needs parsing by the caller. no_sign,
     * late_quantity and status are plain ints.
     */
    public static class DataBean {

        public int id;
        public int cid;
        public int uid;
        public String salary;
        public String vacation_day;
        public String rest_day;
        public String should_day;
        public String reality_day;
        public String reality_salary;
        public int no_sign;
        public String no_day;
        public int late_quantity;
        public int status;
        /**
         * status_name is stored beside status with no link between them, so changing one through
         * its setter leaves the other as it was.
         */
        public String status_name;
        public String remarks;
        public int month;
        public int year;
        /**
         * created_at and updated_at are Strings, each paired with a separate *_name String, and
         * each of the four is set on its own.
         */
        public String created_at;
        public String updated_at;
        public String updated_at_name;
        public String created_at_name;

        /**
         * Stays null until setLog is called; getLog then returns this same list, not a copy.
         */
        public List<LogBean> log;

        public int getId() {
            return id;
        }

        public int getCid() {
            return cid;
        }

        public int getUid() {
            return uid;
        }

        public String getSalary() {
            return salary;
        }

        public String getVacation_day() {
            return vacation_day;
        }

        public String getRest_day() {
            return rest_day;
        }

        public String getShould_day() {
            return should_day;
        }

        public String getReality_day() {
            return reality_day;
        }

        public String getReality_salary() {
            return reality_salary;
        }

        public int getNo_sign() {
            return no_sign;
        }

        public String getNo_day() {
            return no_day;
        }

        public int getLate_quantity() {
            return late_quantity;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getRemarks() {
            return remarks;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getUpdated_at_name() {
            return updated_at_name;
        }

        public String getCreated_at_name() {
            return created_at_name;
        }

        public List<LogBean> getLog() {
            return log;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public void setVacation_day(String vacation_day) {
            this.vacation_day = vacation_day;
        }

        public void setRest_day(String rest_day) {
            this.rest_day = rest_day;
        }

        public void setShould_day(String should_day) {
            this.should_day = should_day;
        }

        public void setReality_day(String reality_day) {
            this.reality_day = reality_day;
        }

        public void setReality_salary(String reality_salary) {
            this.reality_salary = reality_salary;
        }

        public void setNo_sign(int no_sign) {
            this.no_sign = no_sign;
        }

        public void setNo_day(String no_day) {
            this.no_day = no_day;
        }

        public void setLate_quantity(int late_quantity) {
            this.late_quantity = late_quantity;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUpdated_at_name(String updated_at_name) {
            this.updated_at_name = updated_at_name;
        }

        public void setCreated_at_name(String created_at_name) {
            this.created_at_name = created_at_name;
        }

        /**
         * Stores the caller's list itself, so later changes the caller makes to that list show up
         * through getLog.
         */
        public void setLog(List<LogBean> log) {
            this.log = log;
        }

        /**
         * time is an int and holds whatever whole number was set; no unit or range is checked
         * here.
         */
        public static class LogBean {

            public String message;
            public int time;
            public int type;

            public String getMessage() {
                return message;
            }

            public int getTime() {
                return time;
            }

            public int getType() {
                return type;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }

    /**
     * Carries only the company name, null until set.
     */
    public static class CompanyBean {

        public String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
