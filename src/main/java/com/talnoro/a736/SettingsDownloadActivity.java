/*
 * Shows downloaded files and storage use, and lets the user clear the whole download cache, remove
 * one part of a saved item, read the storage limit, or pick a new maximum size. setTexts is both
 * the first fill and the refresh after each removal. It reads a bundle from
 * DonwloadFromUrlManager, replaces the item list and adapter, and redraws the usage figures. Every
 * label comes from the _ro or _hu string resources, chosen by whether identifier contains "ro".
 * Choosing a new size stores it and then restarts the activity with its own intent, so the screen
 * is rebuilt from the new limit.
 */
package com.talnoro.a736;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnoro.a736.adapters.DownloadedListAdapter;
import com.talnoro.a736.entity.Data;
import com.talnoro.a736.entity.SavedFile;
import com.talnoro.a736.util.Constants;
import com.talnoro.a736.util.DonwloadFromUrlManager;
import com.talnoro.a736.util.StorageUtils;
import com.talnoro.a736.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every dialog and label on this screen is built from identifier, so the intent extra must be set
 * before any method here runs.
 */
public class SettingsDownloadActivity extends Activity {
    /**
     * Read once from the launching intent. Every text branch tests contains("ro"), so any value
     * holding that substring gets the _ro strings and all other values get the _hu strings.
     */
    private String identifier;
    private TextView headerText;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView headerStatText;
    private TextView headerStat;
    private TextView headerFiles;
    private TextView listTitle;
    private ListView list;
    private Button clearCache;
    private TextView emptyList;
    private Button information;
    private Button changeSize;
    /**
     * Replaced on each setTexts call by the list read from stored data. The positions that list
     * clicks report index into whatever list is current.
     */
    private ArrayList<SavedFile> items;
    /**
     * Recreated on every setTexts call around the fresh items list, not updated in place.
     */
    private DownloadedListAdapter adapter;
    private ScrollView scrollView;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setCorrectTheme(this);
        setContentView(R.layout.settings_download_layout);
        // The intent must carry extras with an "identifier" string. It is read before initialize
        // because setTexts, called from there, branches on it straight away.
        identifier = this.getIntent().getExtras().getString("identifier");
        this.initialize();
    }

    private void initialize() {
        back = findViewById(R.id.settings_download_back);
        headerText = findViewById(R.id.settings_download_header_text);
        progressText = findViewById(R.id.settings_download_stat_header_progress_text);
        progressBar = findViewById(R.id.settings_download_stat_header_progress);
        headerStatText = findViewById(R.id.settings_download_stat_header);
        headerStat = findViewById(R.id.settings_download_stat_header_stat);
        headerFiles = findViewById(R.id.settings_download_header_stat_files);
        listTitle = findViewById(R.id.settings_download_list_title);
        list = findViewById(R.id.settings_download_list);
        clearCache = findViewById(R.id.settings_download_clear_cache);
        emptyList = findViewById(R.id.settings_download_empty_list);
        information = findViewById(R.id.settings_download_storage_information);
        changeSize = findViewById(R.id.settings_download_change_size);
        scrollView = findViewById(R.id.settings_download_scroller);

        // Placeholder only, since setTexts replaces it with the stored list a few lines later.
        items = new ArrayList<>();
        this.setTexts();

        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClearCacheProcess();
            }
        });
        // The row position is passed on unchanged. handleRemovePart checks it against items before
        // using it.
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleClearPartition(position);
            }
        });
        this.information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleInformationClickListener();
            }
        });
        this.changeSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleChangeSizeClickListener();
            }
        });
    }

    private void setTexts() {
        if  (this.identifier.contains("ro")) {
            this.headerText.setText(this.getTextResource(R.string.settings_download_header_ro));
            this.listTitle.setText(this.getTextResource(R.string.settings_download_downloaded_ro));
            this.clearCache.setText(this.getTextResource(R.string.settings_download_clear_cache_ro));
            this.emptyList.setText(this.getTextResource(R.string.settings_download_empty_list_ro));
            this.headerStatText.setText(this.getTextResource(R.string.settings_download_storage_ro));
            this.information.setText(this.getTextResource(R.string.settings_download_storage_info_ro));
        }
        else {
            this.headerText.setText(this.getTextResource(R.string.settings_download_header_hu));
            this.listTitle.setText(this.getTextResource(R.string.settings_download_downloaded_hu));
            this.clearCache.setText(this.getTextResource(R.string.settings_download_clear_cache_hu));
            this.emptyList.setText(this.getTextResource(R.string.settings_download_empty_list_hu));
            this.headerStatText.setText(this.getTextResource(R.string.settings_download_storage_hu));
            this.information.setText(this.getTextResource(R.string.settings_download_storage_info_hu));
        }

        // The manager is built with only this activity as context. getStoredData supplies the
        // "list", "size" and "number" entries read below.
        DonwloadFromUrlManager dfum = new DonwloadFromUrlManager(this,null,null);
        Bundle bundle = dfum.getStoredData();
        this.items = (ArrayList<SavedFile>)bundle.getSerializable("list");
        // Exactly one of the list and the empty-list label is visible. Removing the last item
        // therefore swaps the list for the label on the next refresh.
        if (this.items.size() > 0) {
            this.list.setVisibility(View.VISIBLE);
            this.emptyList.setVisibility(View.GONE);
        }
        else {
            this.list.setVisibility(View.GONE);
            this.emptyList.setVisibility(View.VISIBLE);
        }
        // This activity and the identifier are handed to the adapter, so rows can use the same
        // language choice as the rest of the screen.
        this.adapter = new DownloadedListAdapter(this.getBaseContext(), R.layout.settings_download_item, this.items, this, this.identifier);
        this.list.setAdapter(this.adapter);

        long beforeSize = bundle.getLong("size");
        int beforeNumber = bundle.getInt("number");

        // beforeSize is a long, so 100 * beforeSize is computed in long arithmetic before the
        // division, and the integer result truncates. For example, 250 used of a 1000-byte limit
        // gives 25000 / 1000 = 25, while 999 of 1000 gives 99, not 100.
        int percent = (int) (100 * beforeSize/Data.maxFilesSize);
        this.progressText.setText(percent + "%");
        // Progress is reset to 0 and the max fixed at 100 before the real value is set, so the bar
        // reads it as a percent. Values above 100 are clamped by the bar.
        this.progressBar.setProgress(0);
        this.progressBar.setMax(100);
        this.progressBar.setProgress(percent);

        // Shows usage as "used / limit", with both sides formatted by bytes2String so they match
        // the size button label set below.
        this.headerStat.setText(DonwloadFromUrlManager.bytes2String(beforeSize) + " / " + DonwloadFromUrlManager.bytes2String(Data.maxFilesSize));
        // The stored file count comes first, then a space and the language-specific word for
        // files.
        String fileNumberCount = beforeNumber + " ";
        if (identifier.contains("ro")) {
            fileNumberCount += this.getResources().getString(R.string.settings_download_files_num_ro);
        }
        else {
            fileNumberCount += this.getResources().getString(R.string.settings_download_files_num_hu);
        }
        this.headerFiles.setText(fileNumberCount);
        this.changeSize.setText(DonwloadFromUrlManager.bytes2String(Data.maxFilesSize));

        // Runs after the adapter is set, because the height is summed from that adapter's rows.
        // Calling it earlier would measure the previous adapter.
        this.setListViewHeightBasedOnItems(this.list);
        // Posted so that it runs after layout. ScrollView clamps the offset to its content, so
        // scrolling to the content's bottom lands at its end.
        this.scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getChildAt(0).getBottom());
            }
        });
    }

    /**
     * Asks for confirmation before clearing. Only the confirm button leads to
     * handleRemoveDownloadCache; the reject button just cancels the dialog.
     */
    private void handleClearCacheProcess() {
        String title, message, confirm, reject;
        if (!identifier.contains("ro")) {
            title = this.getTextResource(R.string.settings_download_clear_cache_hu);
            message = this.getTextResource(R.string.settings_download_clear_cache_alert_message_hu);
            confirm = this.getTextResource(R.string.settings_download_clear_cache_alert_confirm_hu);
            reject = this.getTextResource(R.string.settings_download_clear_cache_alert_reject_hu);
        }
        else {
            title = this.getTextResource(R.string.settings_download_clear_cache_ro);
            message = this.getTextResource(R.string.settings_download_clear_cache_alert_message_ro);
            confirm = this.getTextResource(R.string.settings_download_clear_cache_alert_confirm_ro);
            reject = this.getTextResource(R.string.settings_download_clear_cache_alert_reject_ro);
        }
        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // the user must choose one of the two buttons.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed first, then the cache is cleared and the screen
                        // refreshed through setTexts.
                        handleRemoveDownloadCache();
                    }
                })
                .setNegativeButton(reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    /**
     * position is final so the dialog listener can capture it. The tapped choice index (0, 1 or 2,
     * in the order of the img, mp3 and file strings) becomes the partition argument of
     * handleRemovePart.
     */
    private void handleClearPartition(final int position) {
        String title, choice1, choice2, choice3;
        if (!identifier.contains("ro")) {
            title = this.getTextResource(R.string.settings_download_remove_item_dialog_title_hu);
            choice1 = this.getTextResource(R.string.settings_download_remove_item_remove_img_hu);
            choice2 = this.getTextResource(R.string.settings_download_remove_item_remove_mp3_hu);
            choice3 = this.getTextResource(R.string.settings_download_remove_item_remove_file_hu);
        }
        else {
            title = this.getTextResource(R.string.settings_download_remove_item_dialog_title_ro);
            choice1 = this.getTextResource(R.string.settings_download_remove_item_remove_img_ro);
            choice2 = this.getTextResource(R.string.settings_download_remove_item_remove_mp3_ro);
            choice3 = this.getTextResource(R.string.settings_download_remove_item_remove_file_ro);
        }
        // This local array hides the items field for the rest of the method, so items here means
        // the three dialog labels.
        final CharSequence[] items = {choice1, choice2, choice3};
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleRemovePart(which, position);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void handleRemovePart(int partition, int position) {
        // Guards the index against the current list. If items has 3 entries and position is 3,
        // nothing is removed and the screen is not refreshed.
        if (this.items.size() > position) {
            SavedFile savedFile = this.items.get(position);
            DonwloadFromUrlManager dfum = new DonwloadFromUrlManager(this,null,null);
            // What each partition value removes is decided inside removeSpecificItem; this method
            // only forwards the dialog index.
            dfum.removeSpecificItem(savedFile, partition);
            // Reloads stored data, so the list, counts and progress reflect the removal.
            this.setTexts();
        }
    }

    private void handleRemoveDownloadCache() {
        DonwloadFromUrlManager dfum = new DonwloadFromUrlManager(this,null,null);
        dfum.clearDownloadedCache();
        // setTexts reloads the now-cleared data and builds a new adapter, so the empty-list label
        // and 0% usage show up straight away.
        this.setTexts();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Informational dialog with no buttons. It closes on back or an outside touch because it is
     * cancelable.
     */
    private void handleInformationClickListener() {
        String infoDialogTitle, infoDialogMessage;

        if (identifier.contains("ro")) {
            infoDialogTitle = this.getTextResource(R.string.settings_download_storage_info_ro);
            // The "{storageMaxLimit}" token in the resource string is replaced with the formatted
            // current limit. A string without the token is shown unchanged.
            infoDialogMessage = this.getTextResource(R.string.settings_download_storage_info_limit_ro).replace("{storageMaxLimit}", DonwloadFromUrlManager.bytes2String(Data.maxFilesSize));
        }
        else {
            infoDialogTitle = this.getTextResource(R.string.settings_download_storage_info_hu);
            infoDialogMessage = this.getTextResource(R.string.settings_download_storage_info_limit_hu).replace("{storageMaxLimit}", DonwloadFromUrlManager.bytes2String(Data.maxFilesSize));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(infoDialogTitle);
        builder.setMessage(infoDialogMessage);
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void handleChangeSizeClickListener() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        List<CharSequence> items = new ArrayList<>();
        // Labels are built in the same order as Constants.STORAGE_SIZES, so the index the dialog
        // reports is the array index that handleSizeSelected reads.
        for(int i=0;i<Constants.STORAGE_SIZES.length;i++){
            items.add(DonwloadFromUrlManager.bytes2String(Constants.STORAGE_SIZES[i]));
        }
        CharSequence[] labels = items.toArray(new CharSequence[items.size()]);
        builder.setTitle(this.identifier.contains("ro") ? this.getBaseContext().getResources().getString(R.string.settings_change_size_title_ro) : this.getBaseContext().getResources().getString(R.string.settings_change_size_title_hu));
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                handleSizeSelected(item);
            }
        });
        // A null listener means the negative button only closes the dialog and leaves the size
        // unchanged.
        builder.setNegativeButton(this.identifier.contains("ro") ? this.getBaseContext().getResources().getString(R.string.settings_change_size_negative_button_ro) : this.getBaseContext().getResources().getString(R.string.settings_change_size_negative_button_hu), null);

        builder.show();
    }

    private void handleSizeSelected(int position) {
        // The in-memory limit and the stored setting are both updated before the restart, so the
        // new instance sees the new size in its percent and label calculations.
        Data.setMaxDownloadSize(Constants.STORAGE_SIZES[position]);
        StorageUtils.setStorageSize(this, Constants.STORAGE_SIZES[position]);

        // Reusing this activity's own intent keeps the "identifier" extra, so the restarted screen
        // keeps the same language. finish runs first so the old instance is closed before the new
        // one starts.
        Intent intent = this.getIntent();
        this.finish();

        this.startActivity(intent);
    }

    private String getTextResource(int resourceIdentifier) {
        return this.getResources().getString(resourceIdentifier);
    }

    /**
     * Sizes the list to the sum of its row heights plus the dividers between rows. It returns
     * false, leaving the list untouched, when no adapter is set.
     */
    public boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // A null convertView makes the adapter create a new row view for each position, so
                // every row is measured on its own.
                View item = listAdapter.getView(itemPos, null, listView);
                // A zero spec in both directions is MeasureSpec UNSPECIFIED, so each row reports
                // its natural height.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // n rows have n - 1 dividers between them. Four rows of 120 px with a 2 px divider
            // give 480 + 6 = 486 px.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            // The height is set on the existing layout params and a new layout is requested so the
            // change takes effect.
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }
}
