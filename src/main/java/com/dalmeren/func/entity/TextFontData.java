/*
 * Page of fonts; it adds a TextFont content list to the ListDataResult fields.
 */
package com.dalmeren.func.entity;

import java.util.List;

public class TextFontData extends ListDataResult {

    public List<TextFont> content;

    public List<TextFont> getContent() {
        return content;
    }

    public void setContent(List<TextFont> content) {
        this.content = content;
    }
}
