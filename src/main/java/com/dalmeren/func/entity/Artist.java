/*
 * Plain artist record with an image URL and a name; it is serializable and prints as JSON through
 * its base class.
 */
package com.dalmeren.func.entity;

public class Artist extends BaseObject {

    private String img1v1Url;
    private String name;

    public Artist() {
    }

    public String getImg1v1Url() {
        return img1v1Url;
    }

    public String getName() {
        return name;
    }

    public void setImg1v1Url(String img1v1Url) {
        this.img1v1Url = img1v1Url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
