/*
 * Checks the book picker, LoaderActivity. With nothing stored, it fills two lists of books. A tap
 * then stores the book's identifier in the "actual_book" preferences and starts MainActivity. With
 * a stored book it starts MainActivity at once, unless the stored version differs; then it shows
 * the lists again and rewrites the version. Preferences persist across the activities built within
 * one test.
 */
package com.talnoro.a736;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talnoro.a736.entity.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoaderActivityTest extends AppRun {

    @Test
    public void bundledBooksShowInTwoListsAndATapStoresTheBook() throws Exception {
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        ListView top = loader.findViewById(R.id.book_list);
        ListView bottom = loader.findViewById(R.id.book_list_2);
        // setup() runs the lifecycle up to resume, and the view with id loader is already GONE
        // after it. So both lists are complete without idling the looper.
        assertEquals(View.GONE, loader.findViewById(R.id.loader).getVisibility());
        assertEquals(5, top.getAdapter().getCount());
        assertEquals(5, bottom.getAdapter().getCount());
        Book hungarian = (Book) top.getAdapter().getItem(0);
        assertEquals("Énekeskönyv", hungarian.getName());
        assertEquals(3, hungarian.getSongs().size());
        assertEquals(3, hungarian.getCategories().size());

        // Row 1 of the second list is the book whose identifier is "roexp". Position and id are
        // both 1, and no row view is needed.
        bottom.performItemClick(null, 1, 1);

        assertEquals("roexp", prefs("actual_book").getString("identifer", null));
        Intent main = shadowOf(loader).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen can't show a bundled book and sends the user to the picker
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(BooksLoaderActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredBookOpensTheMainScreenAtOnceUnlessTheVersionChanged() throws Exception {
        // "3.3" is the version the app writes back, as the other test's last assertion shows, so a
        // stored "3.3" counts as unchanged.
        prefs("actual_book").edit().putString("identifer", "ro").putString("version", "3.3").commit();
        LoaderActivity same = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(same).getNextStartedActivity().getComponent().getClassName());

        prefs("actual_book").edit().putString("version", "3.2").commit();
        LoaderActivity updated = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        assertNull(shadowOf(updated).getNextStartedActivity());
        assertEquals(5, ((ListView) updated.findViewById(R.id.book_list)).getAdapter().getCount());
        assertEquals("3.3", prefs("actual_book").getString("version", null));
    }
}
