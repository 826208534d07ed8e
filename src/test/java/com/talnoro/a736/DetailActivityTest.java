package com.talnoro.a736;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talnoro.a736.entity.Downloaded;
import com.talnoro.a736.stubs.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends AppRun {

    /**
     * Served folder of the HU_BOOK book, with audio under hang and sheets under kotta, used to
     * compare the stored bytes.
     */
    private static final File SERVED = new File(System.getProperty("stub.data"), "konyvek/enekek");

    /**
     * Converts the text view's pixel size back to scaled pixels, so the asserts read sizes in sp
     * whatever the screen density.
     */
    private static float textSize(DetailActivity detail) {
        return detail.description.getTextSize() / detail.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Message of the newest alert dialog, used to tell which warning appeared.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void songShowsItsTextAtASizeSetBySliderAndPinchAndKeptBetweenSongs() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        ActivityController<DetailActivity> controller = openSong(main, 0);
        DetailActivity detail = controller.get();
        assertEquals("1. Reggeli dicséret", detail.title.getText().toString());
        assertEquals("Felkel a nap, új nap virrad,\nhálát adunk szívből.\n", detail.description.getText().toString());
        // On a fresh phone a song opens at 18sp.
        assertEquals(18f, textSize(detail), 0.01);

        // Moving the slider to 10 sets the text to 20sp.
        detail.seekBar.setProgress(10);
        assertEquals(20f, textSize(detail), 0.01);
        // Two fingers spreading from 100 to 300 apart enlarge the text from 20sp to 27sp, and the
        // slider follows to 20.
        detail.description.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100));
        detail.description.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, 300));
        assertEquals(27f, textSize(detail), 0.01);
        assertEquals(20, detail.seekBar.getProgress());

        // Back finishes the screen, yet after it is torn down the next song still opens at 27sp,
        // so the size outlives the activity.
        detail.back.performClick();
        assertTrue(detail.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(27f, textSize(openSong(main, 1).get()), 0.01);
    }

    @Test
    public void audioDownloadsOnWifiThenPlaysPausesSeeksAndAStoredFilePlaysAtOnce() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        DetailActivity detail = openSong(main, 0).get();
        detail.music.performClick();
        // A progress dialog shows while the file downloads.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        loopUntil(() -> detail.play.getVisibility() == View.VISIBLE);

        Downloaded[] stored = downloads();
        assertEquals(1, stored.length);
        // The file lands in an AdvEnekek folder on external storage and holds the same bytes the
        // server has.
        assertTrue(stored[0].getPath().startsWith(new File(android.os.Environment.getExternalStorageDirectory(), "AdvEnekek").getPath()));
        assertArrayEquals(Files.readAllBytes(new File(SERVED, "hang/001.mp3").toPath()), Files.readAllBytes(new File(stored[0].getPath()).toPath()));
        // Registers a 10-second length for the stored path, so the shadow player can prepare the
        // file and report its duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored[0].getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));

        // Play swaps to the pause button and shows the player bar.
        detail.play.performClick();
        assertEquals(View.VISIBLE, detail.pause.getVisibility());
        assertEquals(View.VISIBLE, detail.playerContainer.getVisibility());
        // Letting 200 ms pass runs the screen's pending main-looper work, which shows the 10000 ms
        // duration as 0:10.
        shadowOf(detail.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("0:10", detail.endTime.getText().toString());
        // Releasing the bar at 50 seeks to half of the 10 seconds, shown as 0:05 after the next
        // update.
        detail.playerProgress.setProgress(50);
        detail.onStopTrackingTouch(detail.playerProgress);
        shadowOf(detail.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("0:05", detail.currentTime.getText().toString());
        detail.pause.performClick();
        assertEquals(View.VISIBLE, detail.play.getVisibility());

        // Reopening the same song shows the downloaded icon, and a tap plays the stored file at
        // once with no download.
        ActivityController<DetailActivity> storedSong = openSong(main, 0);
        DetailActivity again = storedSong.get();
        assertEquals(R.drawable.music50x50_downloaded, shadowOf(again.music.getDrawable()).getCreatedFromResId());
        again.music.performClick();
        assertEquals(View.VISIBLE, again.pause.getVisibility());

        // The player is read by reflection before destroy; tearing the screen down must leave it
        // in the END state.
        MediaPlayer player = ReflectionHelpers.getField(again, "mediaPlayer");
        storedSong.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aStoredFileThatCantBePlayedDoesNotShowAsPlaying() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        DetailActivity detail = downloadAudio(main, 0);
        // Makes the shadow player throw when it is given the stored path, as for an unreadable
        // file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(downloads()[0].getPath()), new IOException("unreadable"));

        detail.play.performClick();

        // Playback that fails to start leaves the started flag off and the pause button hidden.
        assertEquals(View.GONE, detail.pause.getVisibility());
        assertFalse(detail.started);
    }

    @Test
    public void retryingOfflineAfterPlayingReleasesThePlayerAndTheNextTapPlays() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        DetailActivity detail = downloadAudio(main, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloads()[0].getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        detail.play.performClick();
        // Kept to check that the retry releases this exact player.
        MediaPlayer playing = ReflectionHelpers.getField(detail, "mediaPlayer");
        // Going offline and then tapping the sheet button brings up a dialog whose positive button
        // retries.
        Phone.network(Phone.NONE);

        detail.musicDetail.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(detail.getMainLooper()).idle();

        // The retry releases the playing player, and the music icon then plays through the player
        // the screen holds afterwards.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        detail.music.performClick();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(detail, "mediaPlayer")).isPlaying());
    }

    @Test
    public void aDownloadThatFailsIsReportedAndNotStored() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        DetailActivity detail = openSong(main, 0).get();
        String served = System.getProperty("stub.data");
        System.setProperty("stub.data", Files.createTempDirectory("empty").toString());
        try {
            detail.music.performClick();
            loopUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("stub.data", served);
        }

        // A failed download must close the progress dialog and leave no stored entry and no play
        // button.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, downloads().length);
        assertEquals(View.GONE, detail.play.getVisibility());
    }

    @Test
    public void aSongThatIsNotInTheBookSendsTheUserToTheOlderLoader() throws Exception {
        openMain(HU_BOOK);
        // Song 99 is not in the book, so the screen has nothing to show.
        Intent song = new Intent().putExtra("book", 0).putExtra("song", 99).putExtra("identifier", HU_BOOK);

        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, song).create();

        // The screen then finishes during create and starts LoaderActivity instead.
        assertTrue(controller.get().isFinishing());
        assertEquals(LoaderActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void aStoredFileThatIsGoneIsDroppedAndNotPlayed() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        downloadAudio(main, 0);
        downloadAudio(main, 1);
        // Deletes the second stored file behind the app's back.
        new File(downloads()[1].getPath()).delete();

        // Opening that song finds the file gone, drops its entry and keeps no secondary audio URL.
        DetailActivity detail = openSong(main, 1).get();

        assertEquals(1, downloads().length);
        assertNull(detail.mp3UrlSecondary);
    }

    @Test
    public void mobileDataAsksBeforeTheDownload() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        Phone.network(ConnectivityManager.TYPE_MOBILE);
        // A phone without Wi-Fi has no Wi-Fi network at all
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        DetailActivity detail = openSong(main, 0).get();

        // On mobile data the first tap only asks, and nothing is stored until the positive button
        // is pressed.
        detail.music.performClick();
        assertEquals(detail.getString(R.string.mobile_net_hu), dialogMessage());
        assertEquals(0, downloads().length);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loopUntil(() -> detail.play.getVisibility() == View.VISIBLE);
        assertEquals(1, downloads().length);
    }

    @Test
    public void offlineShowsTheNoNetworkDialog() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        // With no network the inactive music icon shows, and tapping it explains that there is no
        // connection.
        Phone.network(Phone.NONE);
        DetailActivity detail = openSong(main, 0).get();
        assertEquals(View.VISIBLE, detail.musicInactive.getVisibility());

        detail.musicInactive.performClick();

        assertEquals(detail.getString(R.string.no_internet_connection_hu), dialogMessage());
    }

    @Test
    public void downloadsOverTheStorageLimitDropTheOldest() throws Exception {
        // A storage limit of 40, read from preferences, leaves room for only one of the two files.
        prefs("adv_perf_v2").edit().putLong("selected_storage_v2", 40).commit();
        MainActivity main = openMain(HU_BOOK);
        downloadAudio(main, 0);
        String oldest = downloads()[0].getPath();

        downloadAudio(main, 1);

        Downloaded[] stored = downloads();
        assertEquals(1, stored.length);
        // The newest download survives, the audio of song 2 with type 0, and the oldest file is
        // deleted from disk.
        assertTrue(stored[0].getSongId().endsWith("#69;2#69;0"));
        assertFalse(new File(oldest).exists());
    }

    @Test
    public void musicSheetIsCheckedDownloadedAndShownAndAStoredSheetOpensAtOnce() throws Exception {
        // Granting write access up front lets the sheet download run without a permission prompt.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openMain(HU_BOOK);
        // The song at row 4 has no served sheet, so its sheet button hides once the check ends.
        DetailActivity missing = openSong(main, 4).get();
        loopUntil(() -> missing.musicDetail.getVisibility() == View.GONE);

        DetailActivity detail = openSong(main, 0).get();
        // The first tap downloads the sheet and then opens ImageActivity with the stored path
        // under "imageURL".
        detail.musicDetail.performClick();
        loopUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        String sheet = viewer.getStringExtra("imageURL");
        assertArrayEquals(Files.readAllBytes(new File(SERVED, "kotta/001.jpg").toPath()), Files.readAllBytes(new File(sheet).toPath()));
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
        // The viewer decodes that file and shows it at its 64-pixel width.
        assertEquals(64, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.imageview)).getDrawable()).getBitmap().getWidth());

        // A second tap finds the stored sheet and opens the same path without waiting for a
        // download.
        detail.musicDetail.performClick();
        assertEquals(sheet, shadowOf(detail).getNextStartedActivity().getStringExtra("imageURL"));
    }

    @Test
    public void refusedWritePermissionToasts() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        DetailActivity detail = openSong(main, 0).get();

        detail.musicDetail.performClick();
        // Without the permission the tap requests WRITE_EXTERNAL_STORAGE; a denial sent back with
        // request code 111 must toast and store nothing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        detail.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(detail.getString(R.string.write_access_hu), ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().length);
    }

    @Test
    public void sheetAndAudioFileNamesFollowTheSongNumber() throws Exception {
        MainActivity main = openMain(HU_BOOK);
        // File names follow the song number rather than the row: rows 2, 4 and 3 give 003, 012 and
        // _04, and the audio of row 4 is 012.mp3.
        assertTrue(openSong(main, 2).get().imageUrl.endsWith("/enekek/kotta/003.jpg"));
        assertTrue(openSong(main, 4).get().imageUrl.endsWith("/enekek/kotta/012.jpg"));
        assertTrue(openSong(main, 3).get().imageUrl.endsWith("/enekek/kotta/_04.jpg"));
        downloadAudio(main, 4);
        assertArrayEquals(Files.readAllBytes(new File(SERVED, "hang/012.mp3").toPath()), Files.readAllBytes(new File(downloads()[0].getPath()).toPath()));

        // Another book resolves under its own folder, with row 2 of RO_BOOK giving
        // imnuri/kotta/905.jpg.
        assertTrue(openSong(openMain(RO_BOOK), 2).get().imageUrl.endsWith("/imnuri/kotta/905.jpg"));
    }
}
