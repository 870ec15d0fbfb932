/*
 * Holds one column's Id, Name and Sort; JianyingManager fills it with Gson, which matches JSON
 * keys to these field names as written.
 */
package com.library.jianying.entities;

public class JianyingColumn {

    private String Id;
    private String Name;
    private String Sort;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String Sort) {
        this.Sort = Sort;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
