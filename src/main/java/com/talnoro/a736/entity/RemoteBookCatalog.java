/*
 * Bundles the songs and categories of one book into a single Serializable value. The constructor
 * keeps both lists as given, and the getters hand back those same lists.
 */
package com.talnoro.a736.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RemoteBookCatalog implements Serializable {
    private ArrayList<Song> songs;
    private ArrayList<Category> categories;

    public RemoteBookCatalog(ArrayList<Song> songs, ArrayList<Category> categories) {
        this.songs = songs;
        this.categories = categories;
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
