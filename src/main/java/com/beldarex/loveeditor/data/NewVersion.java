/*
 * Mutable record of one release entry: current and minimum edition strings, a download link, a
 * flag, a description, two dates, and sort and mark values. The class only stores what it is given
 * and does no edition comparison itself.
 */
package com.beldarex.loveeditor.data;

/**
     * k_id : 1
     * k_edition : 4.49
     * k_minEdition : 4.49
     * k_downUrl : null
     * k_isNew : true
     * k_describe : 优化操作
     * k_createDate : 2019-02-13 00:00:00
     * k_modifyDate : null
     * k_sort : 1
     * k_mark : false
     */
public class NewVersion {

    private String k_id;
    /**
     * This key is missing from the sample above, so when the source omits it the getter returns
     * null.
     */
    private String k_title;
    private String k_edition;
    /**
     * Kept as text like k_edition. To decide whether a build is older, compare each dot-separated
     * part numerically, because string order puts "4.100" before "4.49".
     */
    private String k_minEdition;
    /**
     * May be null, as in the sample, so check it before opening or parsing it as a link.
     */
    private String k_downUrl;
    /**
     * Defaults to false when never set.
     */
    private boolean k_isNew;
    private String k_describe;
    private String k_createDate;
    /**
     * Typed Object, so null or any value fits. k_createDate is a String, so the two date fields
     * need different handling.
     */
    private Object k_modifyDate;
    private int k_sort;
    private boolean k_mark;

    public String getK_id() {
        return k_id;
    }

    public void setK_id(String k_id) {
        this.k_id = k_id;
    }

    public String getK_title() {
        return k_title;
    }

    public void setK_title(String k_title) {
        this.k_title = k_title;
    }

    public String getK_edition() {
        return k_edition;
    }

    public void setK_edition(String k_edition) {
        this.k_edition = k_edition;
    }

    public String getK_minEdition() {
        return k_minEdition;
    }

    public void setK_minEdition(String k_minEdition) {
        this.k_minEdition = k_minEdition;
    }

    public String getK_downUrl() {
        return k_downUrl;
    }

    public void setK_downUrl(String k_downUrl) {
        this.k_downUrl = k_downUrl;
    }

    public boolean isK_isNew() {
        return k_isNew;
    }

    public void setK_isNew(boolean k_isNew) {
        this.k_isNew = k_isNew;
    }

    public String getK_describe() {
        return k_describe;
    }

    public void setK_describe(String k_describe) {
        this.k_describe = k_describe;
    }

    public String getK_createDate() {
        return k_createDate;
    }

    public void setK_createDate(String k_createDate) {
        this.k_createDate = k_createDate;
    }

    public Object getK_modifyDate() {
        return k_modifyDate;
    }

    public void setK_modifyDate(Object k_modifyDate) {
        this.k_modifyDate = k_modifyDate;
    }

    public int getK_sort() {
        return k_sort;
    }

    public void setK_sort(int k_sort) {
        this.k_sort = k_sort;
    }

    public boolean isK_mark() {
        return k_mark;
    }

    public void setK_mark(boolean k_mark) {
        this.k_mark = k_mark;
    }
}
