package com.talnoro.a736.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Create a song object.
 */
public class Song implements Parcelable {

    /**
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Song(Parcel): id, title, category, content,
        // image, music.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(category);
        dest.writeString(content);
        dest.writeInt(image);
        dest.writeInt(music);
    }

    private final int id;

    private final String title;

    private final String category;

    private final String content;

    private final int image;

    private final int music;

    /**
     * Create a music object
     *
     * @param id
     * @param title
     * @param category
     * @param content
     * @param image
     * @param music
     */
    public Song(int id, String title, String category, String content, int image, int music) {
        this.id = id;
        this.title = title;
        this.category = category;
        this.content = content;
        this.image = image;
        this.music = music;
    }

    /**
     * Create a music object
     *
     * @param id
     * @param title
     * @param category
     * @param music
     * @param image
     * @param content
     */
    public Song(int id, String title, String category,
                int music,int image, String content) {
        // Same fields as the other constructor with music, image and content in a different order.
        // The overload is chosen by whether the fourth argument is an int or a String.
        this.id = id;
        this.title = title;
        this.category = category;
        this.content = content;
        this.image = image;
        this.music = music;
    }

    /**
     * Return the content id of this object.
     *
     * @return int
     */
    public int getId() {
        return this.id;
    }

    /**
     * Return the content title of this object.
     *
     * @return String
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Return the category of the song
     *
     * @return String
     */
    public String getCategory() {
        // A null category is returned as "", never null.
        return this.category != null ? this.category : "";
    }

    /**
     * Return the content of this object.
     *
     * @return String
     */
    public String getContent() {
        return this.content;
    }

    /**
     * Return the image id of this music
     *
     * @return int
     */
    public int getImage() {
        return this.image;
    }

    /**
     * Return the music id of this song
     *
     * @return int
     */
    public int getMusic() {
        return this.music;
    }

    /**
     * Return title
     *
     * @return String
     */
    @Override
    public String toString() {
        // Returns the title as stored, which may be null.
        return this.title;
    }

    /**
     * Parcel constructor
     *
     * @param in
     */
    public Song(Parcel in) {
        // Reads in exactly the order writeToParcel writes; changing one side without the other
        // shifts every later field.
        this.id = in.readInt();
        this.title = in.readString();
        this.category = in.readString();
        this.content = in.readString();
        this.image = in.readInt();
        this.music = in.readInt();
    }

    /**
     * Implement a creator and return a parcelable array of songs.
     *
     * @see android.os.Parcelable.Creator
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }

    };
}
