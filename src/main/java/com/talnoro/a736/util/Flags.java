/*
 * Six distinct int codes, 1 to 6, pairing BOOKS, BOOK and CATEGORIES each with a SILENT_ variant.
 */
package com.talnoro.a736.util;

public class Flags {

    public static final int BOOKS = 1;
    public static final int SILENT_BOOKS = 2;
    public static final int BOOK = 3;
    public static final int SILENT_BOOK = 4;
    public static final int CATEGORIES = 5;
    public static final int SILENT_CATEGORIES = 6;
}
