// Stand-in for Umeng share's BaseMediaObject (com.umeng.socialize, vendor share SDK; not served): what is shared,
// with its title and description.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    private String title;
    private String description;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
