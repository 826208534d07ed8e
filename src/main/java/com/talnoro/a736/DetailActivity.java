/*
 * Shows one song from one book: its name, its descriptions in a text size the user can change, and
 * controls to play the song's MP3 and open its music-sheet image. The book and song are found in
 * Data.books by indices passed in the launching intent. Audio and image follow the same path: a
 * stored copy is used at once; otherwise, on Wi-Fi or after the user accepts a mobile-data dialog,
 * a DonwloadFromUrlManager downloads the file and reports back through onResult. For audio,
 * onResult records the local path; for the image, it opens ImageActivity. Between these callbacks
 * the fields mp3UrlSecondary, imageUrl, started and accepted carry the state, and the text-size
 * offset mRatio is saved to and restored from SharedPreferences across lifecycle calls.
 */
package com.talnoro.a736;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoro.a736.entity.Book;
import com.talnoro.a736.entity.Data;
import com.talnoro.a736.entity.Song;
import com.talnoro.a736.model.UrlCheckerInterface;
import com.talnoro.a736.util.Constants;
import com.talnoro.a736.util.DonwloadFromUrlManager;
import com.talnoro.a736.util.DownloadReceiver;
import com.talnoro.a736.util.Network;
import com.talnoro.a736.util.ThemeUtils;
import com.talnoro.a736.util.UrlCheckker;
import com.talnoro.a736.util.Utilities;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Activity that is also the listener for its own MediaPlayer (completion, buffering), the player
 * seek bar, URL checks and download results, so each callback below works on the shared fields of
 * this one instance.
 */
public class DetailActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener, UrlCheckerInterface, DownloadReceiver {
    Book actBook;
    Song actsong;
    TextView title, description, currentTime, endTime;
    LinearLayout playerContainer;
    ScrollView scroller;
    ImageView back, play, stop, music, musicInactive, pause, musicDetail, musicDetailInactive;
    SeekBar seekBar, playerProgress;
    /**
     * identifier is passed on unchanged to downloads and to ImageActivity; imageUrl starts as the
     * remote sheet URL and is replaced by a local path once a stored or downloaded copy exists.
     */
    String identifier, imageUrl = "";
    /**
     * Local path of the stored MP3, or null when none is known; startPlayer downloads when it is
     * null and plays this path otherwise.
     */
    String mp3UrlSecondary;
    UrlCheckker urlCheckker;
    /**
     * Finger distance and mRatio captured when the second finger lands; each later pinch move
     * scales from this baseline, not from the previous move.
     */
    int mBaseDist;
    float mBaseRatio;
    /**
     * Pixels of change in pinch distance that double (or halve) the text ratio; see the zoom step
     * in the description touch listener.
     */
    static final float STEP = 200;
    int actualSeconds = 0;
    ProgressDialog pd = null;
    AlertDialog noInternet = null, mobileNet = null;
    // Media Player
    private MediaPlayer mediaPlayer;
    // Handler to update UI timer, progress bar etc,.
    private Handler handler = new Handler();
    private Utilities utils;
    private int mediaFileLengthInMilliseconds; // song duration in milliseconds

    /**
     * Text size in sp is always mRatio + fontsize, so the default ratio 5 gives 18sp. maxRatio is
     * the ratio shown as 100% on the size seek bar.
     */
    float mRatio = 5, fontsize = 13, maxRatio = 70;
    /**
     * Set once the pinch has pushed the size to 100% or more, so the text size is applied only on
     * the first move past the limit.
     */
    boolean morethanmax = false;
    /**
     * True once startMediaPlayer has prepared and started a file; startPlayer uses it to tell a
     * first play from a play/pause toggle.
     */
    boolean started = false;
    /**
     * True after the user accepts mobile data, or when the MP3 is already stored; while true,
     * later requests on mobile data skip the dialog.
     */
    boolean accepted = false;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int WRITE_PERMISSION = 111;

    /**
     * If the book or song cannot be resolved, the user is sent to LoaderActivity and initialize
     * never runs, which leaves mediaPlayer null for onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setCorrectTheme(this);
        setContentView(R.layout.detail);
        identifier = getIntent().getExtras().getString("identifier");
        try {
            Data.log("Detail try to identify the book");
            Data.log(getIntent().getExtras().getInt("book") + "");
            // The "book" and "song" extras are list indices; a missing extra reads as 0, and an
            // index out of range throws into the catch below.
            actBook = Data.books.get(getIntent().getExtras().getInt("book"));
            Data.log("Actual book:");
            Data.log(actBook.toString());
            actsong = actBook.getSongs().get(getIntent().getExtras().getInt("song"));
            Data.log("Actual song:");
            Data.log(actsong.toString());
        } catch (Exception err) {
            // Any failure while resolving (bad index, null list, a null book) goes here; the
            // return keeps initialize from running on missing data.
            Intent intent = new Intent(DetailActivity.this, LoaderActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        urlCheckker = new UrlCheckker();
        initialize();
        // Keeps the display on while this window is visible, so reading or playing is not cut
        // short by the screen timeout.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Init all the views
     */
    private void initialize() {
        // Also runs again from the retry buttons of the no-network dialogs, so every listener and
        // the MediaPlayer below are set up again on each call.
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.header_title);
        play = (ImageView) findViewById(R.id.play_toogle);
        stop = (ImageView) findViewById(R.id.stop_toogle);
        music = (ImageView) findViewById(R.id.music_toogle);
        pause = (ImageView) findViewById(R.id.pause_toogle);
        musicDetail = (ImageView) findViewById(R.id.music_detail);
        musicDetailInactive = (ImageView) findViewById(R.id.music_detail_inactive);
        musicInactive = (ImageView) findViewById(R.id.music_toogle_inactive);
        description = (TextView) findViewById(R.id.description);
        scroller = (ScrollView) findViewById(R.id.description_scroller);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        playerProgress = (SeekBar) findViewById(R.id.player_seekbar);
        playerContainer = (LinearLayout) findViewById(R.id.player);
        currentTime = (TextView) findViewById(R.id.currentTime);
        endTime = (TextView) findViewById(R.id.endTime);
        // Player progress is kept as a percentage (0 to 100) of the track.
        playerProgress.setMax(100);

        // Reset so that setIcons decides again whether a stored MP3 exists.
        mp3UrlSecondary = null;
        // Song ids are zero-padded to three digits: id 7 gives "007.jpg", 42 gives "042.jpg", and
        // 123 gives "123.jpg"; ids of 1000 or more are used as they are.
        String imageFileName = (actsong.getId() <10 ? "00"+actsong.getId() : (actsong.getId() <100 ? "0"+actsong.getId() : ""+actsong.getId())) + ".jpg";
        // For ids above 900 in a book whose language is set and is not "ro", the first digit
        // becomes an underscore: id 950 gives "950.jpg", then "_50.jpg". A null language skips
        // this.
        if (actsong.getId() > 900 && actBook.getLang() != null && !actBook.getLang().equals("ro")) {
            imageFileName = "_"+imageFileName.substring(1);
        }
        imageUrl = actBook.getMusicSheetUrl() + imageFileName;
        // Offline, no check is made and musicDetail keeps the visibility setIcons gives it below.
        if (isNetworkAvailable()) {
            urlCheckker.exists(imageUrl, this);
        }
        title.setText(actsong.getName());
        // Each description line ends with a newline, including the last; an empty list leaves the
        // text empty.
        String descrs = "";
        for (int i = 0; i < actsong.getDescriptions().size(); i++) {
            descrs = descrs + actsong.getDescriptions().get(i);
            descrs = descrs + "\n";
        }
        description.setText(descrs);
        setIcons();
        scroller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        scroller.setOnTouchListener(null);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Two-finger pinch changes the description font size
        description.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only two-finger gestures change the size; all other touches are still consumed
                // by the return at the end.
                if (event.getPointerCount() == 2) {
                    int action = event.getAction();
                    int pureaction = action & MotionEvent.ACTION_MASK;
                    // A second finger landing fixes the baseline; every other two-pointer action
                    // is treated as a move.
                    if (pureaction == MotionEvent.ACTION_POINTER_DOWN) {
                        mBaseDist = getDistance(event);
                        mBaseRatio = mRatio;
                    } else {
                        // Example: starting at ratio 5, spreading the fingers 200 px further apart
                        // gives delta 1 and zoom 2, so mRatio becomes 10 and the text 23sp;
                        // pinching in 200 px halves it to 2.5. The result is clamped to 0.1 to
                        // 300.
                        float delta = (getDistance(event) - mBaseDist) / STEP;
                        float zoom = (float) Math.pow(2, delta);
                        mRatio = Math.min(300.0f, Math.max(0.1f, mBaseRatio * zoom));
                        // getPercent is mRatio*100/70 rounded, so below 100% means mRatio under
                        // about 69.65; within that range each move is applied and synced to the
                        // seek bar.
                        if (getPercent() < 100) {
                            description.setTextSize(mRatio + fontsize);
                            updateSeekbar();
                            morethanmax = false;
                            return true;
                        }
                        // At 100% or more only the first move is applied. mRatio itself still
                        // holds the clamped value, up to 300, and that value is what saveRatio
                        // stores.
                        if (!morethanmax) {
                            description.setTextSize(mRatio + fontsize);
                            updateSeekbar();
                            morethanmax = true;
                        }
                    }
                }
                // Returning true consumes every touch, so the description view does not handle the
                // touch itself.
                return true;
            }

        });

        // The size seek bar is the inverse of updateSeekbar: its percent maps straight back to
        // mRatio.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progress = 0;

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                // Example: progress 50 gives mRatio 35 and a 48sp text; progress 0 gives ratio 0
                // and the bare 13sp.
                mRatio = getValue(progress);
                description.setTextSize(mRatio + fontsize);
            }
        });

        // Runs after the seek bar listener is set. When setRatio changes the bar,
        // onProgressChanged re-derives mRatio from the whole percent: a saved 10 becomes 14%,
        // which gives 9.8.
        setRatio();

        // The music icon and the play button both make a full play request, so the
        // stored/Wi-Fi/mobile checks run on every tap.
        music.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initializePlayingRequest(true);
            }
        });

        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initializePlayingRequest(true);
            }
        });

        // Passing false reaches startPlayer's pause branch whenever a stored file is known.
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startPlayer(false);
            }
        });

        musicDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initializeImageActivityLoading();
            }
        });

        musicDetailInactive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initializeImageActivityLoading();
            }
        });

        // The inactive icon reacts only offline; online the tap does nothing.
        musicInactive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()) {
                    showNoNetworkDialog(false);
                }
            }
        });

        // Mediaplayer
        // A retry from a no-network dialog runs initialize again, so the old player goes first.
        if (mediaPlayer != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            mediaPlayer.release();
            started = false;
        }
        // A fresh player for each initialize. It stays idle until startMediaPlayer gives it a data
        // source.
        mediaPlayer = new MediaPlayer();
        playerProgress.setOnSeekBarChangeListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // The player bar is display only: it is disabled and its thumb made invisible. mutate()
        // keeps the alpha change from reaching other views that share the same thumb drawable.
        playerProgress.setEnabled(false);
        playerProgress.getThumb().mutate().setAlpha(0);
        utils = new Utilities();

    }

    /**
     * FILE_MP3 checks the stored audio and FILE_IMG the stored image. Stored files get the
     * "downloaded" icon variants. Items neither stored nor reachable offline get the inactive icon.
     */
    private void setIcons() {
        // Built without extras, this manager is used only for the stored-file checks below.
        DonwloadFromUrlManager donwloadFromUrlManager = new DonwloadFromUrlManager(this, null, this);
        if (actsong.isHasSong()) {
            if (donwloadFromUrlManager.checkIfFileExists(actsong, actBook, Constants.FILE_MP3)) {
                music.setVisibility(View.VISIBLE);
                musicInactive.setVisibility(View.GONE);
                music.setImageResource(R.drawable.music50x50_downloaded);
                // The path is read from the same manager right after its check succeeds; with it
                // set, startPlayer plays the local file instead of downloading.
                mp3UrlSecondary = donwloadFromUrlManager.getSecondaryStoredPath();
            } else if (isNetworkAvailable()) {
                music.setVisibility(View.VISIBLE);
                musicInactive.setVisibility(View.GONE);
            } else {
                music.setVisibility(View.GONE);
                musicInactive.setVisibility(View.VISIBLE);
            }
            // The player controls stay hidden until playback starts or a download finishes (see
            // startMediaPlayer and onResult).
            play.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            stop.setVisibility(View.GONE);
        } else {
            music.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            stop.setVisibility(View.GONE);
        }
        if (actsong.isHasImage()) {
            if (donwloadFromUrlManager.checkIfFileExists(actsong, actBook, Constants.FILE_IMG)) {
                musicDetail.setVisibility(View.VISIBLE);
                musicDetailInactive.setVisibility(View.GONE);
                musicDetail.setImageResource(R.drawable.music_2_50x50_downloaded);
            } else if (isNetworkAvailable()) {
                musicDetail.setVisibility(View.VISIBLE);
                musicDetailInactive.setVisibility(View.GONE);
            } else {
                musicDetail.setVisibility(View.GONE);
                musicDetailInactive.setVisibility(View.VISIBLE);
            }

        } else {
            musicDetail.setVisibility(View.GONE);
            musicDetailInactive.setVisibility(View.GONE);
        }

    }


    /**
     * Whole minutes, then the seconds left over: 125000 ms gives 2 minutes and 125 - 120 = 5
     * seconds, so "02:05".
     */
    private String formatTime(int millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * True for any active, connected network, Wi-Fi or mobile alike; the Wi-Fi-only checks are
     * done separately where needed.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Coordinates are cut to int before squaring: fingers at (0,0) and (300,400) give 500.
     */
    int getDistance(MotionEvent event) {
        int dx = (int) (event.getX(0) - event.getX(1));
        int dy = (int) (event.getY(0) - event.getY(1));
        return (int) (Math.sqrt(dx * dx + dy * dy));
    }

    /**
     * Example: mRatio 35 gives round(50.0) = 50; the default 5 gives round(7.14) = 7.
     */
    int getPercent() {
        return Math.round(mRatio * 100 / maxRatio);
    }

    /**
     * Inverse of getPercent without rounding: 7% gives 4.9, not the original 5.
     */
    float getValue(int percent) {
        return (percent * maxRatio / 100);
    }

    void updateSeekbar() {
        int percent = getPercent();
        seekBar.setProgress(percent);
    }

    /**
     * commit() writes synchronously, so the size is on disk before the lifecycle call goes on.
     */
    private void saveRatio() {
        SharedPreferences.Editor editor = getSharedPreferences("actual_font_size", MODE_PRIVATE).edit();
        editor.putFloat("fontsize", mRatio);
        editor.commit();
    }

    /**
     * With no saved value the ratio is 5, i.e. 18sp text.
     */
    private void setRatio() {
        SharedPreferences prefs = getSharedPreferences("actual_font_size", MODE_PRIVATE);
        mRatio = prefs.getFloat("fontsize", 5);
        description.setTextSize(mRatio + fontsize);
        updateSeekbar();
    }


    /**
     * Decides how to start playback. A stored file plays at once and marks the request as
     * accepted. Online, the icons are made active; Wi-Fi goes on to startPlayer, which downloads.
     * Mobile data asks first unless already accepted. Offline, the icons go inactive and a retry
     * dialog opens.
     */
    private void initializePlayingRequest(boolean start) {
        DonwloadFromUrlManager donwloadFromUrlManager = new DonwloadFromUrlManager(this, null, this);
        if (donwloadFromUrlManager.checkIfFileExists(actsong, actBook, Constants.FILE_MP3)) {
            accepted = true;
            mp3UrlSecondary = donwloadFromUrlManager.getSecondaryStoredPath();
            startPlayer(start);
        } else if (isNetworkAvailable()) {
            musicDetailInactive.setVisibility(View.GONE);
            musicDetail.setVisibility(View.VISIBLE);
            music.setVisibility(View.VISIBLE);
            musicInactive.setVisibility(View.GONE);
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // A Wi-Fi connection clears accepted, so a later switch to mobile data asks the user
            // again.
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi != null && mWifi.isConnected()) {
                accepted = false;
                startPlayer(start);
            } else if (!accepted) {
                showDataconnectionDialog(start);
            } else {
                // Already accepted: this always passes true, whatever start was.
                startPlayer(true);
            }
        } else {
            musicDetailInactive.setVisibility(View.VISIBLE);
            musicDetail.setVisibility(View.GONE);
            music.setVisibility(View.GONE);
            musicInactive.setVisibility(View.VISIBLE);
            showNoNetworkDialog(start);
        }
    }

    /**
     * play is what the retry passes on; started || play means a player that already started is
     * asked to play again even when play is false.
     */
    private void showNoNetworkDialog(final boolean play) {
        String title, message, positiveButton, negativeButton;
        if (actBook.getLang().contains("ro")) {
            title = getBaseContext().getResources().getString(R.string.no_internet_connection_title_ro);
            message = getBaseContext().getResources().getString(R.string.no_internet_connection_ro);
            positiveButton = getBaseContext().getResources().getString(R.string.no_internet_connection_positive_button_ro);
            negativeButton = getBaseContext().getResources().getString(R.string.no_internet_connection_negative_button_ro);
        } else {
            title = getBaseContext().getResources().getString(R.string.no_internet_connection_title_hu);
            message = getBaseContext().getResources().getString(R.string.no_internet_connection_hu);
            positiveButton = getBaseContext().getResources().getString(R.string.no_internet_connection_positive_button_hu);
            negativeButton = getBaseContext().getResources().getString(R.string.no_internet_connection_negative_button_hu);
        }

        noInternet = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The play request runs first, then initialize rebuilds the views, icons
                        // and player for the new network state.
                        initializePlayingRequest(started || play);
                        initialize();
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    // The dialog cannot be cancelled, so one of the two buttons is the only way
                    // out; this one just closes it.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Same as showNoNetworkDialog, with the image message, and a retry that re-runs the image
     * request instead of playback.
     */
    private void showNoNetworkDialogForImage() {
        String title, message, positiveButton, negativeButton;
        if (actBook.getLang().contains("ro")) {
            title = getBaseContext().getResources().getString(R.string.no_internet_connection_title_ro);
            message = getBaseContext().getResources().getString(R.string.no_internet_connection_image_ro);
            positiveButton = getBaseContext().getResources().getString(R.string.no_internet_connection_positive_button_ro);
            negativeButton = getBaseContext().getResources().getString(R.string.no_internet_connection_negative_button_ro);
        } else {
            title = getBaseContext().getResources().getString(R.string.no_internet_connection_title_hu);
            message = getBaseContext().getResources().getString(R.string.no_internet_connection_image_hu);
            positiveButton = getBaseContext().getResources().getString(R.string.no_internet_connection_positive_button_hu);
            negativeButton = getBaseContext().getResources().getString(R.string.no_internet_connection_negative_button_hu);
        }

        noInternet = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The image request runs again before initialize refreshes the screen.
                        initializeImageActivityLoading();
                        initialize();
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    /**
     * Opens the music sheet. A stored image opens directly. Otherwise a download runs on Wi-Fi;
     * mobile data needs the dialog first; with no network the retry dialog opens. The download
     * path goes through the storage-permission check.
     */
    private void initializeImageActivityLoading() {
        Data.log("Start loading of " + imageUrl);
        DonwloadFromUrlManager donwloadFromUrlManager = new DonwloadFromUrlManager(this, null,  this);
        if (donwloadFromUrlManager.checkIfFileExists(actsong, actBook, Constants.FILE_IMG)) {
            Data.log("Image is loaded, show it...");
            // From here on imageUrl points at the local copy, not the remote sheet.
            imageUrl = donwloadFromUrlManager.getSecondaryStoredPath();
            openImageactivity();
        } else {
            Data.log("Trying to load image from host...");
            if (Network.isNetworkAvailable(this)) {
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // As with audio, Wi-Fi clears accepted before the download.
                if (mWifi != null && mWifi.isConnected()) {
                    accepted = false;
                    checkWritePermission();
                } else {
                    // The icons show as inactive while the mobile-data dialog is open;
                    // startImageActivity makes them active again if the user accepts.
                    musicDetailInactive.setVisibility(View.VISIBLE);
                    musicDetail.setVisibility(View.GONE);
                    if (actsong.isHasSong()) {
                        music.setVisibility(View.GONE);
                        musicInactive.setVisibility(View.VISIBLE);
                    }else {
                        music.setVisibility(View.GONE);
                        musicInactive.setVisibility(View.GONE);
                    }

                    // The argument is not read by the dialog: its accept button always runs
                    // checkWritePermission.
                    showDataconnectionDialogForImage(true);
                }
            } else {
                musicDetailInactive.setVisibility(View.VISIBLE);
                musicDetail.setVisibility(View.GONE);
                music.setVisibility(View.GONE);
                if (actsong.isHasSong()) {
                    musicInactive.setVisibility(View.VISIBLE);
                }
                showNoNetworkDialogForImage();
            }
        }
    }


    /**
     * When storage write access is granted the download starts now. Otherwise the system asks the
     * user, and the answer comes back in onRequestPermissionsResult under WRITE_PERMISSION.
     */
    private void checkWritePermission() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startImageActivity();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION);
        }
    }

    /**
     * Makes the icons active again, then starts the image download. Nothing opens here:
     * ImageActivity is opened by onResult once the download reports FILE_IMG.
     */
    private void startImageActivity() {
        musicDetailInactive.setVisibility(View.GONE);
        musicDetail.setVisibility(View.VISIBLE);
        if (actsong.isHasSong()) {
            if (isNetworkAvailable()) {
                music.setVisibility(View.VISIBLE);
                musicInactive.setVisibility(View.GONE);
            } else {
                music.setVisibility(View.GONE);
                musicInactive.setVisibility(View.VISIBLE);
            }
            play.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            stop.setVisibility(View.GONE);
        } else {
            music.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            stop.setVisibility(View.GONE);
        }
        Data.log("Start downloading the media file...");
        Data.log(actBook.toString());
        Bundle extras = new Bundle();
        // The same URL goes in as both "url" and "imageURL"; the type FILE_IMG is what comes back
        // as onResult's type.
        extras.putString("url", imageUrl);
        extras.putString("lang", actBook.getLang());
        extras.putInt("type", Constants.FILE_IMG);
        extras.putString("imageURL",imageUrl);
        extras.putSerializable("actsong", actsong);
        extras.putSerializable("actbook", actBook);
        extras.putString("identifier", identifier);
        extras.putString("soundPath",actBook.getSoundPath());
        // The finish message is chosen by the book's language: any language containing "ro" gets
        // the _ro text, every other gets _hu.
        String downloadOnBackground = "";
        if (actBook.getLang().contains("ro")) {
            downloadOnBackground = getResources().getString(R.string.download_finished_ro);
        } else {
            downloadOnBackground = getResources().getString(R.string.download_finished_hu);
        }
        extras.putString("downloaded", downloadOnBackground);
        DonwloadFromUrlManager donwloadFromUrlManager = new DonwloadFromUrlManager(this, extras, this);
        donwloadFromUrlManager.download();
    }

    /**
     * The song is passed in the intent, but the book is passed through the static Data.actBook.
     */
    private void openImageactivity() {
        Bundle extras = new Bundle();
        Data.log("Opening image activity with url " + imageUrl);
        extras.putString("imageURL",imageUrl);
        extras.putSerializable("actsong", actsong);
        Data.actBook = actBook;
        extras.putString("identifier", identifier);
        extras.putString("soundPath",actBook.getSoundPath());
        Intent intent = new Intent(this, ImageActivity.class);
        intent.putExtras(extras);
        // Request code 1 is the case onActivityResult handles to refresh the icons on return.
        startActivityForResult(intent, 1);
    }

    /**
     * Asks before using mobile data for audio. Accepting sets accepted for the rest of this
     * activity and starts the player with started || play.
     */
    private void showDataconnectionDialog(final boolean play) {
        String title, message, positiveButton, negativeButton;
        if (actBook.getLang().contains("ro")) {
            title = getBaseContext().getResources().getString(R.string.mobile_net_title_ro);
            message = getBaseContext().getResources().getString(R.string.mobile_net_ro);
            positiveButton = getBaseContext().getResources().getString(R.string.mobile_net_positive_button_ro);
            negativeButton = getBaseContext().getResources().getString(R.string.mobile_net_negative_button_ro);
        } else {
            title = getBaseContext().getResources().getString(R.string.mobile_net_title_hu);
            message = getBaseContext().getResources().getString(R.string.mobile_net_hu);
            positiveButton = getBaseContext().getResources().getString(R.string.mobile_net_positive_button_hu);
            negativeButton = getBaseContext().getResources().getString(R.string.mobile_net_negative_button_hu);
        }
        mobileNet = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before startPlayer, so requests made during or after this download
                        // skip the dialog.
                        accepted = true;
                        startPlayer(started || play);
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Image version of the mobile-data prompt; accepting goes on to the permission check and the
     * download.
     */
    private void showDataconnectionDialogForImage(final boolean play) {
        String title, message, positiveButton, negativeButton;
        if (actBook.getLang().contains("ro")) {
            title = getBaseContext().getResources().getString(R.string.mobile_net_title_ro);
            message = getBaseContext().getResources().getString(R.string.mobile_net_image_ro);
            positiveButton = getBaseContext().getResources().getString(R.string.mobile_net_positive_button_ro);
            negativeButton = getBaseContext().getResources().getString(R.string.mobile_net_negative_button_ro);
        } else {
            title = getBaseContext().getResources().getString(R.string.mobile_net_title_hu);
            message = getBaseContext().getResources().getString(R.string.mobile_net_image_hu);
            positiveButton = getBaseContext().getResources().getString(R.string.mobile_net_positive_button_hu);
            negativeButton = getBaseContext().getResources().getString(R.string.mobile_net_negative_button_hu);
        }
        mobileNet = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // accepted is shared with audio, so accepting here also lets later audio
                        // requests skip their prompt.
                        accepted = true;
                        checkWritePermission();
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Picks one of four outcomes. (1) A stored file not yet started loads and plays. (2) No stored
     * path means a download. (3) A stored file with newPlay false pauses. (4) A stored file
     * already started toggles play and pause. Example: the pause button passes false and lands in
     * (3); the play button after a first play lands in (4).
     */
    private void startPlayer(boolean newPlay) {
        // Same zero-padding as the image name: id 7 gives "007.mp3" (the id>900 rule is not
        // applied here).
        String mp3File = (actsong.getId() < 10 ? "00" + actsong.getId() : (actsong.getId() < 100 ? "0" + actsong.getId() : "" + actsong.getId())) + ".mp3";
        Data.log("Start playback of " + mp3UrlSecondary);
        String mp3Url;
        boolean notStored = false;
        // A known local path wins; otherwise the remote book URL plus the file name is built, but
        // only for downloading, never for streaming.
        if (mp3UrlSecondary != null) {
            mp3Url = mp3UrlSecondary;

        } else {
            mp3Url = actBook.getSoundUrl() + mp3File;
            notStored = true;
        }
        if (newPlay && !started && !notStored) {
            loadMP3(mp3Url);
        } else if (notStored) {
            downloadMp3(mp3Url);
        } else if (!newPlay || !started) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                pause.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
            }
        } else if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
            } else {
                mediaPlayer.pause();
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The bundle is built the same way as for the image, with type FILE_MP3 and without
     * "imageURL".
     */
    private void downloadMp3(String mp3Url) {
        Bundle extras = new Bundle();
        extras.putString("url", mp3Url);
        extras.putString("lang", actBook.getLang());
        // On completion, onResult stores the local path.
        extras.putInt("type", Constants.FILE_MP3);
        extras.putSerializable("actsong", actsong);
        extras.putSerializable("actbook", actBook);
        extras.putString("identifier", identifier);
        extras.putString("soundPath",actBook.getSoundPath());
        String downloadOnBackground = "";
        if (actBook.getLang().contains("ro")) {
            downloadOnBackground = getResources().getString(R.string.download_finished_ro);
        } else {
            downloadOnBackground = getResources().getString(R.string.download_finished_hu);
        }
        extras.putString("downloaded", downloadOnBackground);
        DonwloadFromUrlManager donwloadFromUrlManager = new DonwloadFromUrlManager(this, extras, this);
        donwloadFromUrlManager.download();
    }


    /**
     * Method which updates the SeekBar primary progress by current song playing position
     */
    private void primarySeekBarProgressUpdater() {
        // The bar is set as a percentage of the current position over
        // mediaFileLengthInMilliseconds.
        playerProgress.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "was playing"/"song length"
        // While online and playing, it reposts itself every second. Offline, it pauses and re-runs
        // the play request with false, which shows the offline icons and the retry dialog.
        if (isNetworkAvailable()) {
            if (mediaPlayer.isPlaying()) {
                currentTime.setText(formatTime(mediaPlayer.getCurrentPosition()));
                Runnable updater = new Runnable() {
                    public void run() {
                        primarySeekBarProgressUpdater();
                    }
                };
                handler.postDelayed(updater, 1000);
            }
        } else {
            mediaPlayer.pause();
            play.setVisibility(View.VISIBLE);
            pause.setVisibility(View.GONE);
            initializePlayingRequest(false);
        }

    }

    /**
     * Only called with a stored local path, from startPlayer's first branch.
     */
    private void loadMP3(String songurl) {
        startMediaPlayer(songurl);
    }

    /**
     * Loads and starts a file. Any failure while setting the source or preparing is printed and
     * ends the call with started still false, so the next play request tries loading again.
     */
    private void startMediaPlayer(String songurl) {
        try {
            // reset() returns the player to its idle state so that setDataSource is legal even
            // after an earlier file.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(songurl);
            // prepare() is synchronous and blocks this thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            playerProgress.setProgress(0);
            playerProgress.setMax(100);
            updateProgressBar();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (mediaPlayer != null) {
            // From here on startPlayer treats taps as toggles instead of new loads.
            started = true;
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // The player panel appears on the first successful load, and the music icon gives way
            // to the play and pause buttons.
            if (!playerContainer.isShown()) {
                playerContainer.setVisibility(View.VISIBLE);
            }
            if (music.isShown()) {
                music.setVisibility(View.GONE);
            }
            // Checks the playing state again after start(): a playing player is paused and shows
            // play, a stopped one is started and shows pause.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
            } else {
                mediaPlayer.pause();
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
            }
            // If it is still not playing, startPlayer(true) runs; since started is now true, this
            // reaches the toggle branch.
            if (!mediaPlayer.isPlaying()) {
                startPlayer(true);
            }
        } else {
            play.setVisibility(View.VISIBLE);
            pause.setVisibility(View.GONE);
        }

    }

    /**
     * The first update comes 100 ms after playback starts; mUpdateTimeTask then reposts itself.
     */
    private void updateProgressBar() {
        handler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the periodic updates while the user drags, so they do not move the thumb under the
        // finger.
        handler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(mUpdateTimeTask);
        // The bar's 0 to 100 progress and the duration in ms go to utils.progressToTimer; the
        // player seeks to the position it returns, and the updates restart.
        long totalDuration = mediaPlayer.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), (int) totalDuration);

        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);
        // update timer progress again
        updateProgressBar();
    }

    // Periodically updates the time labels and the progress bar
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reads duration and position, sets both time labels and the bar, then reposts itself
        // every 100 ms. It stops only when removed from the handler (on seek-bar touch, initialize
        // or onDestroy).
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();
            // Updating progress bar
            endTime.setText("" + utils.milliSecondsToTimer(totalDuration));
            currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
            int progress = (int) (utils.getProgressPercentage(currentDuration, totalDuration));
            playerProgress.setProgress(progress);
            // Running this again after 100 milliseconds
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onDestroy() {
        // The player and the text size are not set up when onCreate sent the user to
        // LoaderActivity, so there is nothing to release or save.
        if (mediaPlayer != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            mediaPlayer.stop();
            mediaPlayer.release();
            saveRatio();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Saved on every pause and stop as well as on destroy, so the latest size survives however
        // the activity ends.
        saveRatio();
        super.onPause();
    }

    @Override
    protected void onStop() {
        saveRatio();
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Reapplies the saved size on every return; this also undoes the rounding that setRatio's
        // seek-bar sync applies to mRatio.
        setRatio();
        super.onResume();
    }


    /**
     * The player bar needs no live handling; seeking is done in onStopTrackingTouch. The text-size
     * bar has its own listener in initialize.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        /** Method which updates the SeekBar secondary progress by current song loading from URL position*/
        playerProgress.setSecondaryProgress(percent);
    }

    /**
     * Resets the controls to a finished state. A later play tap reaches startPlayer's toggle
     * branch, where start() on a completed MediaPlayer plays again from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        play.setVisibility(View.VISIBLE);
        pause.setVisibility(View.GONE);
        stop.setVisibility(View.GONE);
        music.setVisibility(View.GONE);
        // The bar is set to 100 straight away; the updater keeps reposting and rewrites it from
        // the player's position.
        playerProgress.setProgress(100);
        currentTime.setText(formatTime(mediaPlayer.getCurrentPosition()));

    }

    /**
     * Shows or hides musicDetail from the "exists" flag; a missing flag reads as false and hides
     * it. A null bundle, or a callback before the view is bound, changes nothing.
     */
    @Override
    public void processFinish(Bundle extras) {
        if (extras != null) {
            boolean exists = extras.getBoolean("exists");
            if (musicDetail != null) {
                if (!exists) {
                    musicDetail.setVisibility(View.GONE);
                } else {
                    musicDetail.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Download results, keyed by the type put in the download extras.
     */
    @Override
    public void onResult(int type, Bundle extras) {
        switch (type) {
            // Mp3 file is downloaded
            case Constants.FILE_MP3:
                // From now on startPlayer finds a local path and loads it; playback itself waits
                // for the next play tap.
                mp3UrlSecondary = extras.getString("url");
                music.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                break;
            // Image is downloaded
            case Constants.FILE_IMG:
                // The image is opened as soon as its download reports back.
                imageUrl = extras.getString("url");
                openImageactivity();
                break;
        }
    }

    /**
     * Code 1 is the ImageActivity launch; the icons are set again because the image may now be
     * stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Returned from the image activity
            case 1:
                setIcons();
                break;

        }
    }

    /**
     * Handles only WRITE_PERMISSION. A grant starts the image download; a denial or an empty
     * result shows a toast in the book's language.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case WRITE_PERMISSION:
                // The result arrays are empty when the request is interrupted before the user
                // answers.
                if (grantResults.length == 0) {
                    // This match is exact: only the language "ro" gets the _ro text, unlike the
                    // contains("ro") checks elsewhere.
                    String toastMsg = (actBook.getLang().equals("ro")) ? getResources().getString(R.string.write_access_ro) : getResources().getString(R.string.write_access_hu);
                    Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
                } else {
                    for (int i = 0; i < grantResults.length; i++) {
                        // Looks for the write permission by name among the returned entries and
                        // stops at the first grant.
                        if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {

                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                startImageActivity();
                                return;
                            } else {
                                String toastMsg = (actBook.getLang().equals("ro")) ? getResources().getString(R.string.write_access_ro) : getResources().getString(R.string.write_access_hu);
                                Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;
        }
    }
}
