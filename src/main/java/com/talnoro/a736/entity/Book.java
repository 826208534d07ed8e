/*
 * Holds a book's data: its name, language and URLs for text, music sheets and sound, or an
 * identifier, a flag and a sound path, plus its categories and songs. The three constructors fill
 * different subsets of fields, and fields a constructor leaves unset stay null or false. Callers
 * therefore need to know which constructor built an instance before relying on a field. Because
 * the class is Serializable, the Category and Song elements in its lists must be serializable too
 * for a filled book to be written out.
 */
package com.talnoro.a736.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Book implements Serializable {
    private String name;
    private String textUrl;
    private String musicSheetUrl;
    private String soundUrl;
    private String lang;
    private String identifier;
    private boolean avoidsong;
    private ArrayList<Category> categories;
    private ArrayList<Song> songs;
    private String soundPath;

    /**
     * URL form: songs, categories, identifier and soundPath stay null and avoidsong false.
     */
    public Book(String name, String textUrl, String musicSheetUrl, String soundUrl, String lang) {
        this.name = name;
        this.textUrl = textUrl;
        this.musicSheetUrl = musicSheetUrl;
        this.soundUrl = soundUrl;
        this.lang = lang;
        this.songs = null;
    }


    /**
     * URL form with contents. The lists are stored by reference, so later changes to them show
     * through the getters.
     */
    public Book(String name, String textUrl, String musicSheetUrl, String soundUrl, String lang, ArrayList<Song> songs, ArrayList<Category> categories) {
        this.name = name;
        this.textUrl = textUrl;
        this.musicSheetUrl = musicSheetUrl;
        this.soundUrl = soundUrl;
        this.lang = lang;
        this.songs = songs;
        this.categories = categories;
    }

    /**
     * Identifier form: all three URL fields and lang stay null.
     */
    public Book(String name, String identifier, boolean avoidsong, ArrayList<Category> categories, ArrayList<Song> songs, String soundPath) {
        this.name = name;
        this.identifier = identifier;
        this.avoidsong = avoidsong;
        this.categories = categories;
        this.songs = songs;
        this.soundPath = soundPath;
    }

    public String getTextUrl() {
        return textUrl;
    }

    public void setTextUrl(String textUrl) {
        this.textUrl = textUrl;
    }

    public String getMusicSheetUrl() {
        return musicSheetUrl;
    }

    public void setMusicSheetUrl(String musicSheetUrl) {
        this.musicSheetUrl = musicSheetUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isAvoidsong() {
        return avoidsong;
    }

    public void setAvoidsong(boolean avoidsong) {
        this.avoidsong = avoidsong;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    /**
     * Prints both lists through their own toString, so a book with many songs gives a long string.
     */
    @Override
    public String toString() {
        return "Book{" +
                "name='" + name + '\'' +
                ", textUrl='" + textUrl + '\'' +
                ", musicSheetUrl='" + musicSheetUrl + '\'' +
                ", soundUrl='" + soundUrl + '\'' +
                ", lang='" + lang + '\'' +
                ", identifier='" + identifier + '\'' +
                ", avoidsong=" + avoidsong +
                ", categories=" + categories +
                ", songs=" + songs +
                ", soundPath='" + soundPath + '\'' +
                '}';
    }
}
