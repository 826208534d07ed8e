/*
 * Records what is saved for one song of a book: book and song identifiers and names, image and mp3
 * paths with their sizes held as strings, and flags for each file. Every field is a String, int or
 * boolean, so the Serializable form needs nothing else to be serializable.
 */
package com.talnoro.a736.entity;

import java.io.Serializable;

public class SavedFile implements Serializable {
    private String bookIdentifier;
    private int songId;
    private String book;
    private String song;
    private String img;
    private String imgSize;
    private String mp3;
    private String mp3Size;
    private boolean hasImg;
    private boolean hasMp3;

    /**
     * Full form. The flags are stored exactly as given and are not derived from whether img or mp3
     * is null.
     */
    public SavedFile(String bookIdentifier, int songId, String book, String song, String img, String imgSize, String mp3, String mp3Size, boolean hasImg, boolean hasMp3) {
        this.bookIdentifier = bookIdentifier;
        this.songId = songId;
        this.book = book;
        this.song = song;
        this.img = img;
        this.imgSize = imgSize;
        this.mp3 = mp3;
        this.mp3Size = mp3Size;
        this.hasImg = hasImg;
        this.hasMp3 = hasMp3;
    }

    /**
     * Short form: img, mp3 and their sizes stay null and both flags stay false until set.
     */
    public SavedFile(String bookIdentifier, int songId, String book, String song) {
        this.bookIdentifier = bookIdentifier;
        this.songId = songId;
        this.book = book;
        this.song = song;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgSize() {
        return imgSize;
    }

    public void setImgSize(String imgSize) {
        this.imgSize = imgSize;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getMp3Size() {
        return mp3Size;
    }

    public void setMp3Size(String mp3Size) {
        this.mp3Size = mp3Size;
    }

    public String getBookIdentifier() {
        return bookIdentifier;
    }

    public void setBookIdentifier(String bookIdentifier) {
        this.bookIdentifier = bookIdentifier;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public boolean isHasImg() {
        return hasImg;
    }

    public void setHasImg(boolean hasImg) {
        this.hasImg = hasImg;
    }

    public boolean isHasMp3() {
        return hasMp3;
    }

    public void setHasMp3(boolean hasMp3) {
        this.hasMp3 = hasMp3;
    }

    @Override
    public String toString() {
        return "SavedFile{" +
                "bookIdentifier='" + bookIdentifier + '\'' +
                ", songId=" + songId +
                ", book='" + book + '\'' +
                ", song='" + song + '\'' +
                ", img='" + img + '\'' +
                ", imgSize='" + imgSize + '\'' +
                ", mp3='" + mp3 + '\'' +
                ", mp3Size='" + mp3Size + '\'' +
                ", hasImg=" + hasImg +
                ", hasMp3=" + hasMp3 +
                '}';
    }
}
