/*
 * Groups the int code sets used for company type, company size, education, experience, salary and
 * résumé visibility. Each set is a source-retained annotation whose constants are the allowed
 * values. Each set pairs a name method, which maps a code to a Chinese label through a switch and
 * falls back to a default label, with a list method that builds Common items of (label, code) by
 * calling that name method once per code. The list methods add items in ascending code order, and
 * vitae status is the set that starts at 0. getWelfare stands apart: it returns plain label
 * strings with no codes.
 */
package com.selraria.nongxin.cn.job.annotation;

import com.selraria.nongxin.cn.job.entity.Common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 公司相关枚举类
 */
public class Company {
    /**
     * With SOURCE retention, ComType exists only for compile-time checks on int parameters such as
     * getComTypeName's. Nothing can read it at runtime, and its fields are implicitly public
     * static final ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ComType {
        //民营
        int PRIVATE = 1;
        //国企
        int COUNTRY = 2;
        //合资
        int JOINT_VENTURE = 3;
        //外商独资
        int SOLE_PROPRIETORSHIP = 4;
        //股份制
        int SHAREHOLDING_SYSTEM = 5;
        //上市公司
        int LISTED_COMPANY = 6;
        //事业单位
        int GOVERNMENT = 7;
        //其他
        int OTHERS = 8;
    }

    /**
     * Builds one Common per ComType code 1..8 in code order and takes each label from
     * getComTypeName, so relabelling a case changes the list too. Adding a code needs both a new
     * case and a new add line; for example, element 0 is ("民营", 1).
     */
    public static List<Common> getComType() {
        // The capacity of 8 matches the eight adds, so the backing array never grows.
        List<Common> data = new ArrayList<>(8);
        data.add(new Common(getComTypeName(1), 1));
        data.add(new Common(getComTypeName(2), 2));
        data.add(new Common(getComTypeName(3), 3));
        data.add(new Common(getComTypeName(4), 4));
        data.add(new Common(getComTypeName(5), 5));
        data.add(new Common(getComTypeName(6), 6));
        data.add(new Common(getComTypeName(7), 7));
        data.add(new Common(getComTypeName(8), 8));
        return data;
    }

    /**
     * The annotation is not enforced at runtime, so any int can arrive; codes outside 1..8, such
     * as 0 or 9, keep the default "未填".
     */
    public static String getComTypeName(@ComType int type) {
        String name = "未填";
        switch (type) {
            case ComType.PRIVATE:
                name = "民营";
                break;
            case ComType.COUNTRY:
                name = "国企";
                break;
            case ComType.JOINT_VENTURE:
                name = "合资";
                break;
            case ComType.SOLE_PROPRIETORSHIP:
                name = "外商独资";
                break;
            case ComType.SHAREHOLDING_SYSTEM:
                name = "股份制";
                break;
            case ComType.LISTED_COMPANY:
                name = "上市公司";
                break;
            case ComType.GOVERNMENT:
                name = "事业单位";
                break;
            case ComType.OTHERS:
                name = "其他";
                break;
        }
        return name;
    }

    /**
     * Size codes 1..6 run in ascending order of headcount band, so sorting by code also sorts by
     * company size.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Size {
        //20以下
        int UNDER_20 = 1;
        //20~99
        int FROM_20_TO_99 = 2;
        //100~499
        int FROM_100_TO_499 = 3;
        //500~999
        int FROM_500_TO_999 = 4;
        //1000~9999
        int FROM_1000_TO_9999 = 5;
        //10000以上
        int OVER_10000 = 6;
    }

    /**
     * Each item pairs getSizeName's label with its code; for example, index 2 is ("100~499人", 3).
     */
    public static List<Common> getSize() {
        List<Common> data = new ArrayList<>(6);
        data.add(new Common(getSizeName(1), 1));
        data.add(new Common(getSizeName(2), 2));
        data.add(new Common(getSizeName(3), 3));
        data.add(new Common(getSizeName(4), 4));
        data.add(new Common(getSizeName(5), 5));
        data.add(new Common(getSizeName(6), 6));
        return data;
    }

    /**
     * Codes outside 1..6 return "未设置", a different fallback from the other name methods, so
     * callers cannot test for a single "unknown" label across the sets.
     */
    public static String getSizeName(@Size int size) {
        String name = "未设置";
        switch (size) {
            case Size.UNDER_20:
                name = "20人以下";
                break;
            case Size.FROM_20_TO_99:
                name = "20~99人";
                break;
            case Size.FROM_100_TO_499:
                name = "100~499人";
                break;
            case Size.FROM_500_TO_999:
                name = "500~999人";
                break;
            case Size.FROM_1000_TO_9999:
                name = "1000~9999人";
                break;
            case Size.OVER_10000:
                name = "10000人以上";
                break;
        }
        return name;
    }

    /**
     * 学历
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Education {
        //高中以下
        int BELOW_HIGH_SCHOOL = 1;
        //高中
        int HIGH_SCHOOL = 2;
        //中专技校
        int TECHNICAL_SCHOOL = 3;
        //大专
        int JUNIOR_COLLEGE = 4;
        //本科
        int BACHELOR = 5;
        //硕士
        int MASTER = 6;
        //博士
        int DOCTOR = 7;
        //MBA/EMBA
        int MBA = 8;
    }

    /**
     * Lists degrees 1 to 8 in code order; index 7 (value 8) gets its label from its own case in
     * getEduName.
     */
    public static List<Common> getEducation() {
        List<Common> data = new ArrayList<>(8);
        data.add(new Common(getEduName(1), 1));
        data.add(new Common(getEduName(2), 2));
        data.add(new Common(getEduName(3), 3));
        data.add(new Common(getEduName(4), 4));
        data.add(new Common(getEduName(5), 5));
        data.add(new Common(getEduName(6), 6));
        data.add(new Common(getEduName(7), 7));
        data.add(new Common(getEduName(8), 8));
        return data;
    }

    /**
     * Any unmatched int (0, 9, -1) returns "不限".
     */
    public static String getEduName(@Education int type) {
        String name = "不限";
        switch (type) {
            case Education.BELOW_HIGH_SCHOOL:
                name = "高中以下";
                break;
            case Education.HIGH_SCHOOL:
                name = "高中";
                break;
            case Education.TECHNICAL_SCHOOL:
                name = "中专技校";
                break;
            case Education.JUNIOR_COLLEGE:
                name = "大专";
                break;
            case Education.BACHELOR:
                name = "本科";
                break;
            case Education.MASTER:
                name = "硕士";
                break;
            case Education.DOCTOR:
                name = "博士";
                break;
            case Education.MBA:
                name = "MBA/EMBA";
                break;
        }
        return name;
    }

    /**
     * 经验
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Experience {
        //无经验
        int NO_EXPERIENCE = 1;
        //应届生
        int FRESH_GRADUATE = 2;
        //1-2年
        int YEARS_1_TO_2 = 3;
        //3-5年
        int YEARS_3_TO_5 = 4;
        //6-10年
        int YEARS_6_TO_10 = 5;
        //10年以上
        int OVER_10_YEARS = 6;
    }

    /**
     * Only codes 1..6 are passed, so no item ever carries getExperienceName's fallback label, and
     * a "not limited" choice has to be added by the caller if it is wanted.
     */
    public static List<Common> getExperience() {
        //默认为不限
        List<Common> data = new ArrayList<>(8);
        data.add(new Common(getExperienceName(1), 1));
        data.add(new Common(getExperienceName(2), 2));
        data.add(new Common(getExperienceName(3), 3));
        data.add(new Common(getExperienceName(4), 4));
        data.add(new Common(getExperienceName(5), 5));
        data.add(new Common(getExperienceName(6), 6));
        return data;
    }

    /**
     * Codes outside 1..6, such as 0 or 7, return "不限", the same fallback getEduName uses.
     */
    public static String getExperienceName(@Experience int type) {
        String name = "不限";
        switch (type) {
            case Experience.NO_EXPERIENCE:
                name = "无经验";
                break;
            case Experience.FRESH_GRADUATE:
                name = "应届生";
                break;
            case Experience.YEARS_1_TO_2:
                name = "1-2年";
                break;
            case Experience.YEARS_3_TO_5:
                name = "3-5年";
                break;
            case Experience.YEARS_6_TO_10:
                name = "6-10年";
                break;
            case Experience.OVER_10_YEARS:
                name = "10年以上";
                break;
        }
        return name;
    }

    /**
     * 薪水
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Salary {
        //面议
        int NEGOTIABLE = 1;
        //1000元以下
        int UNDER_1000 = 2;
        //1000-2000元
        int FROM_1000_TO_2000 = 3;
        //2000-3000元
        int FROM_2000_TO_3000 = 4;
        //3000-5000元
        int FROM_3000_TO_5000 = 5;
        //5000-8000元
        int FROM_5000_TO_8000 = 6;
        //8000-12000元
        int FROM_8000_TO_12000 = 7;
        //12000-20000元
        int FROM_12000_TO_20000 = 8;
        //20000-25000元
        int FROM_20000_TO_25000 = 9;
        //25000元以上
        int OVER_25000 = 10;
    }

    /**
     * Loop bounds 1 and 10 are inclusive and must match NEGOTIABLE to OVER_25000; a new band needs the
     * upper bound raised.
     */
    public static List<Common> getSalary() {
        List<Common> data = new ArrayList<>(8);
        for (int i = 1; i <= 10; i++) {
            // Item i holds code i, so index 0 is ("面议", 1) and index 9 is ("25000元以上", 10).
            data.add(new Common(getSalaryName(i), i));
        }
        return data;
    }

    /**
     * The default and NEGOTIABLE share the label "面议", so an unknown value cannot be told apart from
     * NEGOTIABLE by its name.
     */
    public static String getSalaryName(@Salary int type) {
        String name = "面议";
        switch (type) {
            case Salary.NEGOTIABLE:
                name = "面议";
                break;
            case Salary.UNDER_1000:
                name = "1000元以下";
                break;
            case Salary.FROM_1000_TO_2000:
                name = "1000-2000元";
                break;
            case Salary.FROM_2000_TO_3000:
                name = "2000-3000元";
                break;
            case Salary.FROM_3000_TO_5000:
                name = "3000-5000元";
                break;
            case Salary.FROM_5000_TO_8000:
                name = "5000-8000元";
                break;
            case Salary.FROM_8000_TO_12000:
                name = "8000-12000元";
                break;
            case Salary.FROM_12000_TO_20000:
                name = "12000-20000元";
                break;
            case Salary.FROM_20000_TO_25000:
                name = "20000-25000元";
                break;
            case Salary.OVER_25000:
                name = "25000元以上";
                break;
        }
        return name;
    }


    /**
     * VitaeStatus is the only set here that starts at 0: OFF is 0 and ON is 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VitaeStatus {
        int ON = 1;
        int OFF = 0;
    }

    /**
     * Adds OFF (0) before ON (1), so each item's index equals its code.
     */
    public static List<Common> getVitaeStatus() {
        List<Common> data = new ArrayList<>(2);
        data.add(new Common(getVitaeStatusName(0), 0));
        data.add(new Common(getVitaeStatusName(1), 1));
        return data;
    }

    public static String getVitaeStatusName(int type) {
        String name = "隐藏";
        switch (type) {
            case VitaeStatus.ON:
                name = "公开";
                break;
            case VitaeStatus.OFF:
                name = "隐藏";
                break;
        }
        return name;
    }

    /**
     * Builds a new mutable list of 12 welfare labels on each call, so a caller may change its copy
     * without affecting later calls. These items have no codes, so the label strings themselves
     * are the values.
     */
    public static List<String> getWelfare() {
        List<String> result = new ArrayList<>();
        result.add("五险一金");
        result.add("包吃");
        result.add("包住");
        result.add("周末双休");
        result.add("年底双薪");
        result.add("房补");
        result.add("交通补助");
        result.add("话补");
        result.add("饭补");
        result.add("弹性工作");
        result.add("美女如云");
        result.add("零食不断");
        return result;
    }

}
