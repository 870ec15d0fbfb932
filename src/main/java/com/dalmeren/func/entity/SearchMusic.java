/*
 * Search response holding the list of matching songs, read-only.
 */
package com.dalmeren.func.entity;

import java.util.List;

public class SearchMusic extends BaseObject {
    private List<Song> songs;

    public List<Song> getSongs() { return songs; }
}
