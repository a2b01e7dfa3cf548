package com.gallevia.framework.date;

import android.text.TextUtils;

/**
 * Text rules: phone numbers, nicknames, display widths and image size suffixes.
 */
public class PhoneValidator {
    public enum UrlKey {
        URL_ARTICLE_500, URL_ARTICLE_720, URL_ARTICLE_960, URL_ARTICLE_1200
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** An 11-digit mobile number starting with 1. */
    public static boolean isValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** A nickname: letters, digits, Chinese, '_' or '-', 4 to 24 in width (a Chinese character counts 2). */
    public static boolean validate(String nickname) {
        if (nickname == null || !nickname.matches("[\\u4e00-\\u9fa5A-Za-z0-9_-]+")) {
            return false;
        }
        int width = calculateWidth(nickname);
        return width >= 4 && width <= 24;
    }

    /** Width of the text: 1 for an ASCII character, 2 for any other. */
    public static int calculateWidth(String s) {
        int width = 0;
        for (int i = 0; s != null && i < s.length(); i++) {
            width += s.charAt(i) < 128 ? 1 : 2;
        }
        return width;
    }

    public static String formatText(String s) {
        return s == null ? "" : s.trim();
    }

    /** The image-service suffix that scales a picture to the key's width. */
    public static String getUrl(UrlKey key) {
        return "?x-oss-process=image/resize,w_" + key.name().substring("URL_ARTICLE_".length());
    }
}
