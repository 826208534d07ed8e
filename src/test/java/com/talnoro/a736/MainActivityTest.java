/*
 * Drives MainActivity, opened through openMain with a book's catalog address, and checks the
 * header, song list, drawer, category filter, search and theme switch. The helpers read the screen
 * back: song names from the content list's adapter, a TextView's text, and a category tap followed
 * by idling the main looper. The chosen book lives in the "adv_perf_v2" preferences under
 * "selected_book_v2"; the drawer and a rejected book both change it.
 */
package com.talnoro.a736;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoro.a736.entity.Category;
import com.talnoro.a736.entity.Song;
import com.talnoro.a736.util.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppRun {

    /**
     * Names come in adapter order, so assertions on the returned list also check order; an empty
     * adapter gives an empty list.
     */
    private static List<String> songs(MainActivity main) {
        ListView list = main.findViewById(R.id.content_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Song) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The row is passed as both position and id. The looper is idled so work that the click posts
     * runs before the caller asserts.
     */
    private static void tapCategory(MainActivity main, int row) {
        ((ListView) main.findViewById(R.id.categoryList)).performItemClick(null, row, row);
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void mainScreenShowsTheChosenBookAndTheMenuOpensTheDrawer() throws Exception {
        MainActivity main = openMain(HU_BOOK);

        assertEquals("Énekeskönyv", text(main, R.id.header_title));
        assertEquals(5, songs(main).size());
        main.findViewById(R.id.menu_toogle).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // Robolectric draws no frames: settle the drawer's slide as they would
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll();
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void aChosenBookNoLongerInTheCatalogOpensThePickerAgain() throws Exception {
        // An address the catalog doesn't hold makes the activity finish, start the picker and drop
        // the stored choice.
        MainActivity main = openMain("https://www.hymnbooks.example/konyvek/regi/szoveg.xml");

        assertTrue(main.isFinishing());
        assertEquals(BooksLoaderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(prefs("adv_perf_v2").getString("selected_book_v2", null));
    }

    @Test
    public void drawerSwitchesTheBookAndItsLanguage() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        ListView books = main.findViewById(R.id.navList);
        // The drawer lists six books. Row 0 is the open one, drawn with the theme's list_selector
        // colour and a text colour unlike the other row's.
        assertEquals(6, books.getAdapter().getCount());
        View chosen = books.getAdapter().getView(0, null, books);
        View other = books.getAdapter().getView(1, null, books);
        assertEquals(ThemeUtils.getAttributeColor(main, R.attr.list_selector), ((ColorDrawable) chosen.getBackground()).getColor());
        assertNotEquals(((TextView) chosen).getCurrentTextColor(), ((TextView) other).getCurrentTextColor());

        // Row 3 is the RO_BOOK book. Choosing it stores that address and relabels the header, the
        // drawer titles and the "all" category with the _ro strings.
        books.performItemClick(null, 3, 3);
        shadowOf(main.getMainLooper()).idle();

        assertEquals(RO_BOOK, prefs("adv_perf_v2").getString("selected_book_v2", null));
        assertEquals("Imnuri", text(main, R.id.header_title));
        assertEquals(main.getString(R.string.book_title_ro), text(main, R.id.left_slide_book_title));
        assertEquals(main.getString(R.string.category_title_ro), text(main, R.id.left_slide_category_title));
        assertEquals(main.getString(R.string.all_category_ro), ((Category) ((ListView) main.findViewById(R.id.categoryList)).getAdapter().getItem(0)).getName());
    }

    @Test
    public void categoriesAreSortedAndFilterTheSongs() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        ListView categories = main.findViewById(R.id.categoryList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            names.add(((Category) categories.getAdapter().getItem(i)).getName());
        }
        // The "all" entry stays first and the rest follow in the asserted order, with Áldás ahead
        // of Este although Á has the higher code point.
        assertEquals(List.of(main.getString(R.string.all_category_hu), "Áldás", "Este", "Reggel"), names);

        // Row 2, Este, holds three songs, 12 included. Row 1, Áldás, holds none, so the list is
        // hidden and the empty-category text shows.
        tapCategory(main, 2);
        assertEquals(List.of("2. Esti ima", "3. Hálaének", "12. Úti ének"), songs(main));

        tapCategory(main, 1);
        assertEquals(View.GONE, main.findViewById(R.id.content_list).getVisibility());
        assertEquals(main.getString(R.string.no_item_in_category_hu), text(main, R.id.no_items_in_category));
    }

    @Test
    public void searchFindsByNumberAndByNameAndClosingRestoresTheList() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        main.findViewById(R.id.search_toogle).performClick();
        EditText box = main.findViewById(R.id.search_box);
        assertEquals(View.VISIBLE, box.getVisibility());

        // "4" finds the starred song 4, and "ESTI" finds "2. Esti ima" despite the different case.
        box.setText("4");
        assertEquals(List.of("4*. Ünnepi ének"), songs(main));
        box.setText("ESTI");
        assertEquals(List.of("2. Esti ima"), songs(main));
        // With no match the list is hidden and the search's own empty text shows, separate from
        // the category one.
        box.setText("xyz");
        assertEquals(View.GONE, main.findViewById(R.id.content_list).getVisibility());
        assertEquals(main.getString(R.string.no_item_in_search_result_hu), text(main, R.id.no_items_in_search_result));

        main.findViewById(R.id.search_close).performClick();
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(5, songs(main).size());
    }

    @Test
    public void themeButtonSwitchesToDarkAndRestartsTheMainScreen() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        // The light colour is read before the switch so the restarted screen can be shown to use
        // another one.
        int light = ThemeUtils.getAttributeColor(main, R.attr.list_selector);

        // The click turns the dark theme on, finishes this screen and starts a fresh MainActivity.
        main.findViewById(R.id.profile_themes).performClick();

        assertTrue(ThemeUtils.isDarkThemeActive(main));
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity dark = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertNotEquals(light, ThemeUtils.getAttributeColor(dark, R.attr.list_selector));
    }
}
