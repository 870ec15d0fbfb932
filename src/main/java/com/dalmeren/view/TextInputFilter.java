/*
 * Blocks typed or pasted text that contains any character outside an allowed set of letters,
 * digits, a CJK range and listed punctuation. Text made only of allowed characters passes
 * unchanged.
 */
package com.dalmeren.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TextInputFilter implements InputFilter {
    Pattern pattern;
    final TextEditDialog owner;

    TextInputFilter(TextEditDialog dialog) {
        owner = dialog;
        // The set is negated, so any match means the text contains a character that is not
        // allowed.
        String regEx = "[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/♀♂#¥£¢€\"^` " +
                "，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]";
        pattern = Pattern.compile(regEx);
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        // The whole source sequence is searched, not only start to end.
        Matcher matcher = pattern.matcher(charSequence);
        if (!matcher.find()) {
            return null;
        }
        // Returning "" drops the entire insertion, so a pasted string with one disallowed
        // character inserts nothing at all.
        return "";
    }
}
