/*
 * Carries what parsing one raw file yields: the identifier it came from, its songs and categories,
 * a flag for which kind of file it was, and a sound path. The constructor sets each field once,
 * and the getters only read them.
 */
package com.talnoro.a736.entity;

import java.util.ArrayList;

/**
 * One parsed raw file: a song file fills songs, a category file fills categories.
 */
public class XMLLoadData {
    private String identifier;
    private ArrayList<Song> songs;
    private ArrayList<Category> categories;
    /**
     * True for a category file, whose results sit in categories rather than songs.
     */
    private boolean category;
    private String soundPath;

    public XMLLoadData(String identifier, ArrayList<Song> songs, ArrayList<Category> categories, boolean category, String soundPath) {
        this.identifier = identifier;
        this.songs = songs;
        this.categories = categories;
        this.category = category;
        this.soundPath = soundPath;
    }

    public String getIdentifier() {
        return identifier;
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public boolean isCategory() {
        return category;
    }

    public String getSoundPath() {
        return soundPath;
    }
}
