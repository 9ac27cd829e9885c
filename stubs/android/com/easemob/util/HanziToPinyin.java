// Stand-in for Easemob's HanziToPinyin helper, handing on to pinyin4j: splits a text into tokens,
// one per Chinese character (its pinyin) and one per run of other characters (the text itself).
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {
    private static final HanziToPinyin instance = new HanziToPinyin();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static class Token {
        /** The pinyin of a Chinese character (upper case, no tone), else the text itself. */
        public String target;

        Token(String target) {
            this.target = target;
        }
    }

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static HanziToPinyin getInstance() {
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        StringBuilder other = new StringBuilder();
        for (char c : input.toCharArray()) {
            String pinyin = pinyinOf(c);
            if (pinyin == null) {
                other.append(c);
                continue;
            }
            if (other.length() > 0) {
                tokens.add(new Token(other.toString()));
                other.setLength(0);
            }
            tokens.add(new Token(pinyin));
        }
        if (other.length() > 0) {
            tokens.add(new Token(other.toString()));
        }
        return tokens;
    }

    /** The first reading of a Chinese character, or null for any other character. */
    private String pinyinOf(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
