/*
 * Keeps app-wide state in static fields: the loaded books, the active book, a download size limit
 * and flags, plus a switchable debug logger.
 */
package com.talnoro.a736.entity;

import android.util.Log;

import com.talnoro.a736.util.Constants;

import java.util.ArrayList;

public class Data {
    public static ArrayList<Book> books;
    public static Book actBook;
    public static boolean loadEnabled = false;
    public static long maxFilesSize = Constants.STORAGE_SIZES[0];
    public static boolean autoloaded = false;
    public static int actFilter = -1;

    /**
     * Assigns the static field, so creating any instance replaces the book list for the whole
     * process.
     */
    public Data(ArrayList<Book> books) {
        this.books = books;
    }

    public ArrayList<Book> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<Book> books) {
        this.books = books;
    }

    public static void setMaxDownloadSize(long size) {
        maxFilesSize = size;
    }

    /**
     * Logs under tag "adv_log" only while loadEnabled is true, and loadEnabled defaults to false.
     */
    public static void log(String msg) {
        if (!loadEnabled) return;
        Log.d("adv_log", msg);
    }

    /**
     * Linear search that returns the first book whose text URL equals url, or null when no list is
     * loaded or nothing matches.
     */
    public static Book getActiveBook(String url) {
        if (books == null) return null;
        for (Book b : books) {
            if (b.getTextUrl().equals(url)) return b;
        }
        return null;
    }
}
