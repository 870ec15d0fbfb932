/*
 * Page of recommended music; it adds a content list of RecommendMusic to the ListDataResult
 * fields.
 */
package com.dalmeren.func.entity;

import java.util.List;

public class RecommendMusicData extends ListDataResult {

    public List<RecommendMusic> content;

    public RecommendMusicData() {
    }


    public List<RecommendMusic> getContent() {
        return content;
    }

    public void setContent(List<RecommendMusic> content) {
        this.content = content;
    }
}
