package com.talnoro.a736;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnoro.a736.entity.Book;
import com.talnoro.a736.stubs.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BooksLoaderActivityTest extends AppRun {

    private static String name(ListView list, int row) {
        return ((Book) list.getAdapter().getItem(row)).getName();
    }

    @Test
    public void firstStartDownloadsTheCatalogAndShowsThePicker() throws Exception {
        BooksLoaderActivity activity = firstStart();

        ListView top = activity.findViewById(R.id.book_list);
        ListView bottom = activity.findViewById(R.id.book_list_2);
        // In portrait the six served books split into five in the upper list and one in the lower.
        assertEquals(5, top.getAdapter().getCount());
        assertEquals("Énekeskönyv", name(top, 0));
        assertEquals(1, bottom.getAdapter().getCount());
        assertEquals("Licurici", name(bottom, 0));
        // The loader bar is left at 85 once the picker shows.
        assertEquals(85, ((ProgressBar) activity.findViewById(R.id.loader)).getProgress());
        String stored = prefs("adv_perf_v2").getString("remote_books_v2", "");
        // The stored catalog holds song titles from two different books, so the books' own files
        // were read as well as the list.
        assertTrue(stored.contains("Reggeli dicséret") && stored.contains("Rugăciune"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSplitsTheBooksInHalf() throws Exception {
        BooksLoaderActivity activity = firstStart();

        // Landscape divides the same six books evenly, three per list.
        assertEquals(3, ((ListView) activity.findViewById(R.id.book_list)).getAdapter().getCount());
        assertEquals(3, ((ListView) activity.findViewById(R.id.book_list_2)).getAdapter().getCount());
    }

    @Test
    public void offlineStartWaitsForTheNetwork() throws Exception {
        // With no network the first start cannot fetch anything and must show the no-connection
        // text.
        Phone.network(Phone.NONE);
        // Registering the receiver delivers this sticky broadcast at once, which is no change
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BooksLoaderActivity activity = firstStart();
        TextView error = activity.findViewById(R.id.error);
        assertEquals(activity.getString(R.string.no_internet_connection), error.getText().toString());
        // Exactly one receiver waits for the network to change.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        // A broadcast that still finds no network must neither register a second receiver nor drop
        // the waiting one.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());

        // Once Wi-Fi is back, the next broadcast restarts the download, hides the error and fills
        // the picker.
        Phone.network(ConnectivityManager.TYPE_WIFI);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        loopUntil(() -> activity.findViewById(R.id.book_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(5, ((ListView) activity.findViewById(R.id.book_list)).getAdapter().getCount());
    }

    private static void assertLoadFails(String catalog) throws Exception {
        File data = Files.createTempDirectory("catalog").toFile();
        new File(data, "konyvek").mkdirs();
        Files.write(new File(data, "konyvek/enekeskonyvek.xml").toPath(), catalog.getBytes(StandardCharsets.UTF_8));
        String served = System.getProperty("stub.data");
        System.setProperty("stub.data", data.getPath());
        try {
            BooksLoaderActivity activity = firstStart();
            assertEquals(activity.getString(R.string.books_load_failed), ((TextView) activity.findViewById(R.id.error)).getText().toString());
        } finally {
            // The served folder is restored even when the assertion fails, so later tests in the
            // same run still find the real data.
            System.setProperty("stub.data", served);
        }
    }

    @Test
    public void aCatalogThatCantBeReadHoldsNoBooksOrLacksABookShowsLoadFailed() throws Exception {
        // Text that cannot be parsed as a catalog.
        assertLoadFails("not a catalog");
        // A well-formed catalog that lists no books.
        assertLoadFails("<books></books>");
        // The served catalog, without the books' own files
        assertLoadFails(new String(Files.readAllBytes(new File(System.getProperty("stub.data"), "konyvek/enekeskonyvek.xml").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void pickingABookStoresItAndOpensTheMainScreen() throws Exception {
        BooksLoaderActivity activity = firstStart();
        ListView bottom = activity.findViewById(R.id.book_list_2);

        bottom.performItemClick(null, 0, 0);

        // The choice is stored as the book's text URL, which later starts read back.
        assertEquals("https://www.hymnbooks.example/konyvek/licurici/szoveg.xml", prefs("adv_perf_v2").getString("selected_book_v2", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextStartOpensTheMainScreenAndRefreshesTheBooksSilently() throws Exception {
        // A stored choice with an empty stored catalog "[]" is enough for the loader to hand over
        // to the main screen at once.
        prefs("adv_perf_v2").edit().putString("remote_books_v2", "[]").putString("selected_book_v2", HU_BOOK).commit();

        BooksLoaderActivity activity = Robolectric.buildActivity(BooksLoaderActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Meanwhile the catalog is fetched again in the background and replaces the empty one.
        loopUntil(() -> prefs("adv_perf_v2").getString("remote_books_v2", "").contains("Reggeli dicséret"));
    }
}
