/*
 * Describes a downloadable book by name, text, music-sheet and song URLs, and language. It can be
 * filled from separate arguments, from a positional list, or one field at a time by index.
 */
package com.talnoro.a736.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RemoteBook implements Serializable {
    private String name;
    private String textUrl;
    private String musicSheetUrl;
    private String songUrl;
    private String lang;

    public RemoteBook(String name, String textUrl, String musicSheetUrl, String songUrl, String lang) {
        this.name = name;
        this.textUrl = textUrl;
        this.musicSheetUrl = musicSheetUrl;
        this.songUrl = songUrl;
        this.lang = lang;
    }


    /**
     * Leaves lang null.
     */
    public RemoteBook(String name, String textUrl, String musicSheetUrl, String songUrl) {
        this.name = name;
        this.textUrl = textUrl;
        this.musicSheetUrl = musicSheetUrl;
        this.songUrl = songUrl;
    }

    /**
     * Reads positions 0 to 4 as name, textUrl, musicSheetUrl, songUrl and lang. A list shorter
     * than five throws IndexOutOfBoundsException, extra entries are ignored, and null entries
     * become null fields.
     */
    public RemoteBook(ArrayList<String> params) {
        this.name = params.get(0);
        this.textUrl = params.get(1);
        this.musicSheetUrl = params.get(2);
        this.songUrl = params.get(3);
        this.lang = params.get(4);
    }

    /**
     * Uses the list constructor's positions for 0 to 3, while index 4 and any other index leave
     * the object unchanged.
     */
    public void setItem(int i, String v)
    {
        switch(i)
        {
            case 0: name = v; break;
            case 1: textUrl = v; break;
            case 2: musicSheetUrl = v; break;
            case 3: songUrl = v; break;
        }
    }

    public String getName() {
        return name;
    }

    public String getTextUrl() {
        return textUrl;
    }

    public String getMusicSheetUrl() {
        return musicSheetUrl;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTextUrl(String textUrl) {
        this.textUrl = textUrl;
    }

    public void setMusicSheetUrl(String musicSheetUrl) {
        this.musicSheetUrl = musicSheetUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public String toString() {
        return "RemoteBook{" +
                "name='" + name + '\'' +
                ", textUrl='" + textUrl + '\'' +
                ", musicSheetUrl='" + musicSheetUrl + '\'' +
                ", songUrl='" + songUrl + '\'' +
                ", lang='" + lang + '\'' +
                '}';
    }
}
