package com.renvivex.swstclient.module.av.util;

/**
 * Latin form of a title: each Chinese character becomes its first pinyin reading without the tone
 * number, every other character stays as it is. The first letter of the result is the title's
 * A-Z section.
 */
public class PinyinHelper {

    private static volatile PinyinHelper instance;

    private PinyinHelper() {
    }

    public static PinyinHelper getInstance() {
        if (instance == null) {
            synchronized (PinyinHelper.class) {
                if (instance == null) {
                    instance = new PinyinHelper();
                }
            }
        }
        return instance;
    }

    /**
     * For example "苹果.mp3" gives "pingguo.mp3" and "3 songs" stays "3 songs".
     */
    public String toPinyin(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // null for anything that is not a Chinese character
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
            if (readings != null && readings.length > 0) {
                builder.append(readings[0].replaceAll("[0-9]$", ""));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
