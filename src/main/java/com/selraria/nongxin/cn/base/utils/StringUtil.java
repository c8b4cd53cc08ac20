package com.selraria.nongxin.cn.base.utils;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks, joins and lenient number parsing.
 */
public class StringUtil {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isListValidate(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Joins the non-empty parts with the separator: formatStr(" - ", "a", null, "b") gives "a - b".
     */
    public static String formatStr(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (isEmpty(part)) continue;
                if (sb.length() > 0) sb.append(separator);
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * For tags and event payloads: parses the value's text, so an Integer or a numeric String both
     * work; null gives defaultValue.
     */
    public static int parseInt(Object o, int defaultValue) {
        return o == null ? defaultValue : parseInt(o.toString(), defaultValue);
    }

    public static long parseLong(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String s, float defaultValue) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String s, double defaultValue) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Two decimals: formatMoney(10) gives "10.00".
     */
    public static String formatMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    public static String formatMoney(String money) {
        return formatMoney(parseDouble(money, 0));
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    /**
     * Drops spaces, tabs and line breaks.
     */
    public static String replaceBlank(String s) {
        return s == null ? "" : s.replaceAll("\\s", "");
    }

    /**
     * Keeps the last 11 digits of a phone number, dropping a country code such as +86.
     */
    public static String formatNumber(String s) {
        if (s == null) return "";
        String digits = s.replaceAll("[^0-9]", "");
        return digits.length() > 11 ? digits.substring(digits.length() - 11) : digits;
    }
}
