/*
 * Compile-time constants shared across the app: string keys and names, fragments of remote
 * addresses, small integer codes and a table of storage sizes in bytes.
 */
package com.talnoro.a736.util;

public class Constants {
    public static final String LOG_A = "adv_log";
    public static final String PERF_V2 = "adv_perf_v2";

    public static final String BOOKS = "books";
    public static final String ACTUAL_BOOK = "actual_book";
    public static final String ACTUAL_FONT_SIZE = "actual_font_size";

    public static final String RO = "ro";

    public static final String INTENT_EXTRA_RO_LANGUAGE = "isRo";
    public static final String INTENT_EXTRA_SONG = "song";
    public static final String INTENT_EXTRA_XML_FILE = "xml";

    public static final int FILE_MP3 = 0;
    public static final int FILE_IMG = 1;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    public static final String mp3SecURL = "?path=%2F";
    /**
     * Equal to mp3URL below; both names hold the same base address.
     */
    public static final String imageMP3URL = "https://storage.rcs-rds.ro/content/links/YOUR_LINK_ID/files/get/";
    public static final String imageMp3_ro = "?path=%2FIC-kottak%2F";
    public static final String imageMp3_hu = "?path=%2FAE-kottak%2F";
    public static final String imageMp3_uae = "?path=%2FUEA-kottak%2F";
    public static final String imageMp3_pf = "?path=%2FIfj-kottak%2F";

    public static final String mp3URL = "https://storage.rcs-rds.ro/content/links/YOUR_LINK_ID/files/get/";
    public static final String DOWNLOADED = "downloaded_files_adv_enek";
    public static final String REMOTE_HOST = "https://www.songbook-host.example/konyvek/";
    public static final String REMOTE_BOOKS = "remote_books_v2";
    public static final String HOST_NAME = "www.songbook-host.example";
    public static final String REMOTE_HOST_BOOKS = "https://www.songbook-host.example/konyvek/enekeskonyvek.xml";

    public static final String SELECTED_BOOK = "selected_book_v2";
    public static final String SELECTED_STORAGE = "selected_storage_v2";
    public static final String SELECTED_THEME = "selected_theme_v2";

    /**
     * Sizes in bytes: 100, 250, 500 and 1024 MiB. Each product is computed in int arithmetic
     * before widening to long; the largest, 1024*1024*1024 = 1,073,741,824, stays below
     * Integer.MAX_VALUE (2,147,483,647), so none overflows, but a 2048 MiB entry written the same
     * way would.
     */
    public static final long[] STORAGE_SIZES = {100*1024*1024, 250*1024*1024, 500*1024*1024, 1024*1024*1024};

}
