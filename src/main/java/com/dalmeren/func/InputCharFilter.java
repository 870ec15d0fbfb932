/*
 * Input filter that rejects an inserted chunk outright if any of its characters falls outside an
 * allow-list of letters, digits, CJK ideographs U+4E00–U+9FA5 and listed punctuation.
 */
package com.dalmeren.func;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入过滤
 */
class InputCharFilter implements InputFilter {
    Pattern pattern;
    final TextAnimeEditActivity activity;
    InputCharFilter(TextAnimeEditActivity activity) {
        this.activity = activity;
        this.pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]");

    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher m = pattern.matcher(source);
        // Returning null keeps the input; "" drops the whole chunk, so pasting "ab" plus an emoji
        // inserts nothing.
        if (!m.find()) {
            return null;
        }
        return "";
    }
}
