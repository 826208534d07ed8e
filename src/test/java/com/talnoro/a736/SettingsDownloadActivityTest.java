/*
 * Checks the downloads settings screen. downloadThree grants storage permission, opens HU_BOOK and
 * downloads three files for two songs through the song screen. openDownloads reaches the settings
 * screen by the profile_settings button and builds it from the intent that click starts. The
 * shared field main ties the two together, and openDownloads opens the book itself when no
 * download ran first. Expected sizes are the lengths of the source files.
 */
package com.talnoro.a736;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoro.a736.entity.Data;
import com.talnoro.a736.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsDownloadActivityTest extends AppRun {

    /**
     * Lengths come from the folder that the stub.data system property names; File.length gives 0
     * for a missing file.
     */
    private static final long SHEET_BYTES = new File(System.getProperty("stub.data"), "konyvek/enekek/kotta/001.jpg").length();
    private static final long AUDIO_BYTES = new File(System.getProperty("stub.data"), "konyvek/enekek/hang/001.mp3").length();

    /**
     * JUnit makes a new instance per test, so this starts null in each test.
     */
    private MainActivity main;

    /**
     * The first song's audio and sheet, and the second song's audio, downloaded in the song screen.
     */
    private void downloadThree() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = openMain(HU_BOOK);
        final DetailActivity detail = downloadAudio(main, 0);
        // The sheet button downloads the first song's sheet. The wait for two files comes before
        // the second song's audio, and the tests below take downloads()[0] as the first audio and
        // downloads()[1] as the sheet.
        detail.musicDetail.performClick();
        loopUntil(() -> downloads().length == 2);
        downloadAudio(main, 1);
    }

    private SettingsDownloadActivity openDownloads() throws Exception {
        if (main == null) {
            main = openMain(HU_BOOK);
        }
        main.findViewById(R.id.profile_settings).performClick();
        // The next started activity is the one the settings button launched.
        return Robolectric.buildActivity(SettingsDownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void downloadsAreListedPerSongWithSizesUseAndCount() throws Exception {
        downloadThree();
        SettingsDownloadActivity screen = openDownloads();
        ListView list = screen.findViewById(R.id.settings_download_list);
        // Rows are per song, not per file: three files give two rows.
        assertEquals(2, list.getAdapter().getCount());

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Énekeskönyv", text(first, R.id.settings_d_item_book));
        assertEquals("1. Reggeli dicséret", text(first, R.id.settings_d_item_audio));
        // Sizes this small print as bytes with " Byte(s)", while a song with no sheet prints "0
        // MB".
        assertEquals(SHEET_BYTES + " Byte(s)", text(first, R.id.settings_d_item_img_size));
        assertEquals(AUDIO_BYTES + " Byte(s)", text(first, R.id.settings_d_item_mp3_size));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("0 MB", text(second, R.id.settings_d_item_img_size));
        assertEquals("3 " + screen.getString(R.string.settings_download_files_num_hu), text(screen.getWindow().getDecorView(), R.id.settings_download_header_stat_files));
        // The header shows the used bytes over the 100 MB limit; so few bytes round to 0%.
        assertEquals((SHEET_BYTES + 2 * AUDIO_BYTES) + " Byte(s) / 100 MB", text(screen.getWindow().getDecorView(), R.id.settings_download_stat_header_stat));
        assertEquals("0%", text(screen.getWindow().getDecorView(), R.id.settings_download_stat_header_progress_text));
    }

    @Test
    public void noDownloadsShowTheEmptyListText() throws Exception {
        SettingsDownloadActivity screen = openDownloads();

        // With no downloads, the list is hidden and the empty text is shown instead.
        assertEquals(View.GONE, screen.findViewById(R.id.settings_download_list).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.settings_download_empty_list).getVisibility());
        assertEquals(screen.getString(R.string.settings_download_empty_list_hu), text(screen.getWindow().getDecorView(), R.id.settings_download_empty_list));
    }

    @Test
    public void removingTheSheetOfASongKeepsItsAudio() throws Exception {
        downloadThree();
        // Index 1 is the first song's sheet, in the order downloadThree leaves the files.
        String sheet = downloads()[1].getPath();
        SettingsDownloadActivity screen = openDownloads();
        ListView list = screen.findViewById(R.id.settings_download_list);

        // Tapping the song's row opens a choice dialog whose item 0 deletes only its sheet. The
        // row and the header's file count, 3 to 2, update at once.
        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertFalse(new File(sheet).exists());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("0 MB", text(first, R.id.settings_d_item_img_size));
        assertEquals(AUDIO_BYTES + " Byte(s)", text(first, R.id.settings_d_item_mp3_size));
        assertEquals("2 " + screen.getString(R.string.settings_download_files_num_hu), text(screen.getWindow().getDecorView(), R.id.settings_download_header_stat_files));
    }

    @Test
    public void clearingAllDownloadsAfterConfirming() throws Exception {
        downloadThree();
        String audio = downloads()[0].getPath();
        SettingsDownloadActivity screen = openDownloads();

        screen.findViewById(R.id.settings_download_clear_cache).performClick();
        assertEquals(screen.getString(R.string.settings_download_clear_cache_alert_message_hu), dialogMessage());
        // The positive button confirms, and the looper is idled so the deletion finishes before
        // the files and the empty text are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();

        assertFalse(new File(audio).exists());
        assertEquals(0, downloads().length);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.settings_download_empty_list).getVisibility());
    }

    @Test
    public void storageInfoTellsTheLimit() throws Exception {
        SettingsDownloadActivity screen = openDownloads();

        screen.findViewById(R.id.settings_download_storage_information).performClick();

        String message = dialogMessage();
        // The message must carry the limit, 100 MB, with its {storageMaxLimit} placeholder filled
        // in.
        assertTrue(message, message.contains("100 MB") && !message.contains("{storageMaxLimit}"));
    }

    @Test
    public void changingTheLimitKeepsItAndRestartsTheScreen() throws Exception {
        SettingsDownloadActivity screen = openDownloads();

        screen.findViewById(R.id.settings_download_change_size).performClick();
        // Item 3 of the size choices is 1 GB, 1073741824 = 1024 × 1024 × 1024 bytes. It is both
        // stored and put in Data.maxFilesSize, and the screen then restarts showing "1 GB".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);

        assertEquals(1073741824L, StorageUtils.getStorageSize(screen));
        assertEquals(1073741824L, Data.maxFilesSize);
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        SettingsDownloadActivity again = Robolectric.buildActivity(SettingsDownloadActivity.class, restart).setup().get();
        assertEquals("1 GB", text(again.getWindow().getDecorView(), R.id.settings_download_change_size));
    }
}
