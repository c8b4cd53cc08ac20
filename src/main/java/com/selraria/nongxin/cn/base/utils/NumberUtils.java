/*
 * Classifies and normalises phone number strings with three anchored regular expressions: a mobile
 * number, a 7–8 digit landline with an optional area code, and a landline whose area code is
 * required. The format methods strip hyphens, try the last 11 digits as a mobile number, then fall
 * back to splitting the area code off a landline through getAreaCode. checkNumber returns a Number
 * holding the PhoneType, a code and the original string.
 */
package com.selraria.nongxin.cn.base.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 号码鉴别工具类
 */

public class NumberUtils {
    /**
     * An optional 0, then 1, one of 3/4/5/7/8 and nine more digits: 11 digits, or 12 with the
     * leading 0.
     */
    public static final String REGEX_MOBILEPHONE = "^0?1[34578]\\d{9}$";
    /**
     * The area code is 010, 02 plus one digit, or 0 plus a digit from 3 to 9 plus two more digits;
     * it is optional here but required in REGEX_AREA_CODE_PHONE, whose group 1 captures it.
     */
    public static final String REGEX_FIXEDPHONE = "^(010|02\\d|0[3-9]\\d{2})?\\d{7,8}$";
    public static final String REGEX_AREA_CODE_PHONE = "^(010|02\\d|0[3-9]\\d{2})\\d{7,8}$";

    public static Pattern PATTERN_FIXEDPHONE = Pattern.compile(REGEX_FIXEDPHONE);
    public static Pattern PATTERN_MOBILEPHONE = Pattern.compile(REGEX_MOBILEPHONE);
    public static Pattern PATTERN_AREA_CODE_PHONE = Pattern.compile(REGEX_AREA_CODE_PHONE);

    /**
     * Phone类型枚举：手机号/座机/电话类型（未知）
     */
    public static enum PhoneType {
        // 手机
        CELLPHONE,
        // 座机
        FIXEDPHONE,
        // 未知号码
        INVALIDPHONE;
    }

    /**
     * 判断是否为手机号码
     */
    public static boolean isCellPhone(String phonenumber) {
        // The pattern is anchored, so the whole string must match; a null argument makes
        // Pattern.matcher throw NullPointerException.
        return PATTERN_MOBILEPHONE.matcher(phonenumber).matches();
    }

    /**
     * 判断是否为座机（区号可有可无）
     */
    public static boolean isFixedPhone(String phonenumber) {
        return PATTERN_FIXEDPHONE.matcher(phonenumber).matches();
    }

    /**
     * 判断末尾11位数字是否为手机号码或座机号码
     */
    public static boolean isMobileOrFixedPhone(String number) {
        boolean flag = false;
        if (number != null && number.length() != 0) {
            String noHline = number.replace("-", "");
            if (noHline.length() >= 11) {
                // Example: "0086-138-0013-8000" becomes "008613800138000", whose last 11 digits
                // "13800138000" match as a mobile number; a string shorter than 11 digits after
                // hyphen removal always returns false, even a valid 7–8 digit landline.
                String tempStr = noHline.substring(noHline.length() - 11, noHline.length());
                flag = isCellPhone(tempStr) || isFixedPhone(tempStr);
            }
        }
        return flag;
    }

    /**
     * 域内号码
     */
    public static class Number {
        // 号码类型
        public PhoneType type;
        // 号码
        public String number;
        // 域内区号( 末尾无"-" )
        public String code;

        public Number(PhoneType type, String code, String number) {
            this.type = type;
            this.code = code;
            this.number = number;
        }

        public String getCode() {
            return code;
        }

        public String getNumber() {
            return number;
        }

        public PhoneType getType() {
            return type;
        }

        @Override
        public String toString() {
            // type.name() throws NullPointerException if type is null.
            return String.format("[number:%s, type:%s, code:%s]", number, type.name(), code);
        }
    }

    /**
     * 格式化号码字符串(自动筛选出末尾11位数字组成的手机号；座机号的区号与号码以"-"相连)
     */
    public static String formatNumber(String phonenumber) {
        if (TextUtils.isEmpty(phonenumber))
            return "";
        // 去掉字符串中的"-", 避免具有误导性
        String digits = phonenumber.replace("-", "");
        // 获取11位数字
        if (digits.length() >= 11) {
            String tmp = digits.substring(digits.length() - 11, digits.length());
            if (isCellPhone(tmp))
                return tmp;
        }
        // 获取域内号码
        if (isFixedPhone(digits)) {
            // Example: "010-12345678" becomes "01012345678", fails the mobile check because 0
            // follows the leading 01, matches as a landline, and is returned as "010-12345678".
            String zipCode = getAreaCode(digits);
            if (!TextUtils.isEmpty(zipCode)) {
                StringBuilder sb = new StringBuilder(zipCode).append("-").append(digits.substring(zipCode.length()));
                digits = sb.toString();
            }
        }
        // When neither a mobile number nor an area code is found, the hyphen-free string is
        // returned as it is, valid or not.
        return digits;
    }

    /**
     * 格式化号码字符串(自动筛选出末尾11位数字组成的手机号；座机号的区号与号码以"-"相连)，无法识别时返回null
     */
    public static String formatNumberOrNull(String phonenumber) {
        if (phonenumber == null || phonenumber.length() == 0) {
            return null;
        }
        // 去掉字符串中的"-", 避免具有误导性
        String digits = phonenumber.replace("-", "");
        // 获取11位手机号码
        if (digits.length() >= 11) {
            String tmp = digits.substring(digits.length() - 11, digits.length());
            if (isCellPhone(tmp))
                return tmp;
        }
        // 获取域内号码
        if (isFixedPhone(digits)) {
            // A landline without an area code, such as "12345678", passes isFixedPhone but gets no
            // area code here, so it ends in null.
            String zipCode = getAreaCode(digits);
            if (zipCode != null && zipCode.length() > 0) {
                StringBuilder sb = new StringBuilder(zipCode).append("-").append(digits.substring(zipCode.length()));
                return sb.toString();
            }
        }
        return null;
    }

    /**
     * 获取座机号码的区号
     *
     * @return 如果获取不到区号，则返回null
     */
    public static String getAreaCode(String homephone) {
        // Because the pattern is anchored, find still needs the whole string to match; for
        // "02112345678" the alternation rejects 010 and takes 02\d, so group 1 is "021".
        Matcher matcher = PATTERN_AREA_CODE_PHONE.matcher(homephone);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * 号码类型检测
     */
    public static Number checkNumber(String phonenumber) {
        if (phonenumber == null || phonenumber.length() <= 0)
            return null;

        if (isCellPhone(phonenumber)) {
            String prefix = "";
            // 带首字符0的移动手机号
            if (phonenumber.charAt(0) == '0') {
                prefix = phonenumber.substring(1);
            } else {
                prefix = phonenumber;
            }

            // A mobile number's code is its first seven digits after any leading 0: "013800138000"
            // gives "1380013".
            prefix = prefix.substring(0, 7);
            return new Number(PhoneType.CELLPHONE, prefix, phonenumber);
        } else if (isFixedPhone(phonenumber)) {
            String zipCode = getAreaCode(phonenumber);
            // zipCode is null when the landline carries no area code.
            return new Number(PhoneType.FIXEDPHONE, zipCode, phonenumber);
        } else {
            return new Number(PhoneType.INVALIDPHONE, null, phonenumber);
        }
    }

}
