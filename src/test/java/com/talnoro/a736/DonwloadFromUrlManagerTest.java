/*
 * Checks the download manager's size labels and file names. Robolectric supplies the Activity its
 * constructor takes, and the other two arguments are null.
 */
package com.talnoro.a736;

import android.app.Activity;
import android.os.Bundle;

import com.talnoro.a736.entity.Book;
import com.talnoro.a736.entity.Song;
import com.talnoro.a736.util.DonwloadFromUrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The size labels of the downloads and the names their files are stored under.
 */
@RunWith(RobolectricTestRunner.class)
public class DonwloadFromUrlManagerTest {

    @Test
    public void sizesUseBinaryStepsWithTwoFractionDigits() {
        // Negative sizes stay in bytes.
        assertEquals("-1 Byte(s)", DonwloadFromUrlManager.bytes2String(-1));
        // 1536 / 1024 gives 1.5 KB, and 5242880 / 1024² gives exactly 5, printed without fraction
        // digits.
        assertEquals("1.5 KB", DonwloadFromUrlManager.bytes2String(1536));
        assertEquals("5 MB", DonwloadFromUrlManager.bytes2String(5242880));
        // 1430224896 / 1024³ is 1.332…, shown as 1.33 GB.
        assertEquals("1.33 GB", DonwloadFromUrlManager.bytes2String(1430224896L));
    }

    @Test
    public void fileNamesJoinBookSongAndIdWithUnderscoresAndTheTypesExtension() {
        Song song = new Song("7. a", "", "", 1, 1);
        song.setName("A.B C");
        Bundle arguments = new Bundle();
        arguments.putSerializable("actsong", song);
        arguments.putSerializable("actbook", new Book("Book One", "", "", "", "hu"));
        DonwloadFromUrlManager manager = new DonwloadFromUrlManager(Robolectric.buildActivity(Activity.class).get(), null, null);

        // Spaces and dots in the book and song names become underscores, the 7 ends the name, and
        // with no "type" the extension is mp3.
        assertEquals("Book_One_A_B_C_7.mp3", manager.buildFileUrl(arguments));
        // Type 1 switches the extension to jpg.
        arguments.putInt("type", 1);
        assertEquals("Book_One_A_B_C_7.jpg", manager.buildFileUrl(arguments));
    }
}
