package com.talnoro.a736;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talnoro.a736.entity.Data;
import com.talnoro.a736.entity.Downloaded;
import com.talnoro.a736.entity.Saver;
import com.talnoro.a736.stubs.BooksServer;
import com.talnoro.a736.stubs.Phone;
import com.talnoro.a736.util.Constants;
import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way a user reaches each screen: the books server stand-in serves the data, the
 * phone has Wi-Fi and free storage, and the app's static state starts fresh.
 */
public abstract class AppRun {

    static final String HU_BOOK = "https://www.hymnbooks.example/konyvek/enekek/szoveg.xml";
    static final String RO_BOOK = "https://www.hymnbooks.example/konyvek/imnuri/szoveg.xml";

    /**
     * The catalog as the first start stores it, downloaded once per sandbox.
     */
    private static String storedBooks;

    @Before
    public void freshPhone() throws Exception {
        BooksServer.start();
        Phone.network(ConnectivityManager.TYPE_WIFI);
        Phone.freeSpace(4L * 1024 * 1024 * 1024);
        Data.books = null;
        Data.maxFilesSize = Constants.STORAGE_SIZES[0];
        Saver.actualSong = -1;
        Saver.actualMenuCategory = 0;
        Saver.actualMenuBook = 0;
    }

    /**
     * A touch event with one finger on the x axis at each given x.
     */
    static MotionEvent fingers(int action, float... x) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[x.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[x.length];
        for (int i = 0; i < x.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x[i];
        }
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void loopUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static BooksLoaderActivity firstStart() throws InterruptedException {
        final BooksLoaderActivity activity = Robolectric.buildActivity(BooksLoaderActivity.class).setup().get();
        loopUntil(() -> activity.findViewById(R.id.book_list).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * The main screen as a later start opens it, with the given book chosen.
     */
    static MainActivity openMain(String book) throws InterruptedException {
        if (storedBooks == null) {
            firstStart();
            storedBooks = prefs("adv_perf_v2").getString("remote_books_v2", null);
        }
        prefs("adv_perf_v2").edit().putString("remote_books_v2", storedBooks).putString("selected_book_v2", book).commit();
        Intent main = shadowOf(Robolectric.buildActivity(BooksLoaderActivity.class).setup().get()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /**
     * The song at this row of the main screen's list, opened by a tap.
     */
    static ActivityController<DetailActivity> openSong(MainActivity main, int row) {
        ListView songs = main.findViewById(R.id.content_list);
        songs.performItemClick(null, row, row);
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * The stored downloads, oldest first.
     */
    static Downloaded[] downloads() {
        return new Gson().fromJson(prefs("downloaded_files_adv_enek").getString("downloaded", "[]"), Downloaded[].class);
    }

    /**
     * Taps the song's audio icon on Wi-Fi and waits until the download is stored.
     */
    static DetailActivity downloadAudio(MainActivity main, int row) throws InterruptedException {
        final DetailActivity detail = openSong(main, row).get();
        detail.music.performClick();
        loopUntil(() -> detail.play.getVisibility() == View.VISIBLE);
        return detail;
    }
}
