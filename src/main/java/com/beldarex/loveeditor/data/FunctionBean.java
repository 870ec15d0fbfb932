/*
 * Mutable record describing one feature entry: id, name, title, icon file name, parent key, type,
 * price, edition string, encoding key and sort order. Values are stored and returned as given,
 * with no checks.
 */
package com.beldarex.loveeditor.data;

public class FunctionBean {

    /**
     * k_id : 500
     * k_name : 线条手绘
     * k_type : 0
     * k_parent : root
     * k_title : 线条手绘
     * k_price : 0
     * k_icon : icon_cg.png
     * k_edition : 4.57
     * k_encode : gui
     * k_sort : 5
     */

    private String k_id;
    private String k_name;
    private int k_type;
    /**
     * The sample value is "root". The class itself does not link one entry to another, so any tree
     * has to be built by callers from these keys.
     */
    private String k_parent;
    private String k_title;
    /**
     * An int, so a fractional price cannot be held here.
     */
    private int k_price;
    private String k_icon;
    /**
     * Kept as text such as "4.57". Comparing editions as strings is lexical, so "4.100" sorts
     * before "4.57"; split on '.' and compare the parts as numbers instead.
     */
    private String k_edition;
    private String k_encode;
    /**
     * No ordering happens in this class; callers sort on this value.
     */
    private int k_sort;

    public String getK_edition() {
        return k_edition;
    }

    public void setK_edition(String k_edition) {
        this.k_edition = k_edition;
    }

    public String getK_encode() {
        return k_encode;
    }

    public void setK_encode(String k_encode) {
        this.k_encode = k_encode;
    }

    public String getK_icon() {
        return k_icon;
    }

    public void setK_icon(String k_icon) {
        this.k_icon = k_icon;
    }

    public String getK_id() {
        return k_id;
    }

    public void setK_id(String k_id) {
        this.k_id = k_id;
    }

    public String getK_name() {
        return k_name;
    }

    public void setK_name(String k_name) {
        this.k_name = k_name;
    }

    public String getK_parent() {
        return k_parent;
    }

    public void setK_parent(String k_parent) {
        this.k_parent = k_parent;
    }

    public int getK_price() {
        return k_price;
    }

    public void setK_price(int k_price) {
        this.k_price = k_price;
    }

    public int getK_sort() {
        return k_sort;
    }

    public void setK_sort(int k_sort) {
        this.k_sort = k_sort;
    }

    public String getK_title() {
        return k_title;
    }

    public void setK_title(String k_title) {
        this.k_title = k_title;
    }

    public int getK_type() {
        return k_type;
    }

    public void setK_type(int k_type) {
        this.k_type = k_type;
    }
}
