/*
 * Maps a country name, matched as the Chinese text in each case label, to three values: a language
 * code, a lowercase region code and a language display name. The three methods are independent and
 * share only the same set of labels. Any name not listed falls through to an English default:
 * "en", "us" or "English".
 */
package com.tordabex.home.Utils;

public class LanguageCodeHelper {
    /**
     * Labels with an empty case keep the "en" default, so only five names change the result.
     * Switching on a null country throws NullPointerException, as in the other two methods.
     */
    public static String countryToLanguage(String country) {
        String language = "en";
        switch (country) {
            case "中国台湾":
                language = "zh";
                break;
            case "日本":
                language = "ja";
                break;
            case "韩国":
                language = "ko";
                break;
            case "美国":
                break;
            case "英国":
                break;
            case "俄罗斯":
                language = "ru";
                break;
            case "印度":
                language = "pa";
                break;
            case "加拿大":
                break;
        }
        return language;
    }

    /**
     * Every listed label except 美国 sets its own code, while 美国 and unlisted names return the "us"
     * default.
     */
    public static String countryToLocale(String country) {
        String locale = "us";
        switch (country) {
            case "美国":
                break;
            case "中国台湾":
                locale = "tw";
                break;
            case "日本":
                locale = "jp";
                break;
            case "韩国":
                locale = "kr";
                break;
            case "英国":
                locale = "gb";
                break;
            case "俄罗斯":
                locale = "ru";
                break;
            case "印度":
                locale = "in";
                break;
            case "加拿大":
                locale = "ca";
                break;
        }
        return locale;
    }

    /**
     * Only four labels change the name; 印度, 加拿大, 美国, 英国 and unknown names all return "English".
     */
    public static String countryToNativeName(String country) {
        String name = "English";
        switch (country) {
            case "中国台湾":
                name = "中文";
                break;
            case "日本":
                name = "日本語";
                break;
            case "韩国":
                name = "한국어";
                break;
            case "美国":
                break;
            case "英国":
                break;
            case "俄罗斯":
                name = "P\u0443\u0441\u0441\u043a\u0438\u0439";
                break;
            case "印度":
                break;
            case "加拿大":
                break;
        }
        return name;
    }
}
