/*
 * Downloads one media file described by an incoming Bundle into a folder on external storage,
 * shows progress in a ProgressDialog, and keeps a JSON list of Downloaded entries in
 * SharedPreferences that works as a size-bounded cache. The constructor creates and shows the
 * dialog, and download() starts DownloadFileFromURL. Its background step streams the URL into a
 * file named by buildFileUrl, and its onPostExecute calls saveFile on success. saveFile evicts the
 * earliest list entries until the new size fits under Data.maxFilesSize, adds an entry keyed by
 * book text URL, song id and type, and hands the local path to the DownloadReceiver. The other
 * public methods read and rewrite the same preference key to look up, list, remove or clear
 * entries.
 */
package com.talnoro.a736.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.talnoro.a736.R;
import com.talnoro.a736.entity.Book;
import com.talnoro.a736.entity.Data;
import com.talnoro.a736.entity.Downloaded;
import com.talnoro.a736.entity.SavedFile;
import com.talnoro.a736.entity.Song;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * One instance serves one download: the incoming Bundle fixes the URL, song, book, type and
 * language used by all of its methods.
 */
public class DonwloadFromUrlManager {


    // Progress Dialog
    private ProgressDialog pDialog;

    // Progress dialog type (0 - for Horizontal progress bar)
    public static final int progress_bar_type = 0;

    protected Activity activity;

    /**
     * Local path of the file last saved by saveFile or matched by checkIfFileExists; null until
     * one of them succeeds.
     */
    String secondaryStoredPath;

    /**
     * Folder under the external storage root; doInBackground and saveFile both build their paths
     * from it, so the recorded path names the written file.
     */
    String dirName = "AdvEnekek";

    /**
     * Keys read from it: url, downloaded, lang, type, actsong (a Song) and actbook (a Book).
     */
    private Bundle incoming;

    /**
     * Holds the reported content length during the copy and the bytes actually read afterwards;
     * saveFile records it as the entry's byte count.
     */
    long size;

    /**
     * Success message shown as a toast, copied from the incoming bundle by download().
     */
    String downloaded;

    /**
     * Called once per successful download, at the end of saveFile.
     */
    private DownloadReceiver receiver;

    /**
     * The progress dialog is created and shown here, before download() runs; with a null bundle no
     * dialog is made and pDialog stays null.
     */
    public DonwloadFromUrlManager(final Activity activity, Bundle incoming, DownloadReceiver receiver) {
        this.activity = activity;
        this.receiver = receiver;
        this.incoming = incoming;

        onCreateDialog(progress_bar_type);
    }

    public String getSecondaryStoredPath() {
        return secondaryStoredPath;
    }

    /**
     * Each call starts a new task that writes to the same file name, since the name depends only
     * on the incoming bundle.
     */
    public void download() {
        downloaded = incoming.getString("downloaded");
        new DownloadFileFromURL().execute(incoming.getString("url"));
    }

    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog goes through the Activity's own managed dialogs; the pDialog that
            // progress updates change was already shown by the constructor.
            activity.showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            Data.log("Start download of " + f_url[0]);
            try {
                URL url = new URL(f_url[0]);
                // This connection only supplies the content length; the bytes are read from a
                // second stream opened by url.openStream.
                URLConnection connection = url.openConnection();
                connection.connect();

                // getContentLength is an int and is -1 when the server sends no length. size is set
                // again to the bytes actually read once the copy ends.
                int lengthOfFile = connection.getContentLength();
                size = lengthOfFile;
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                File directory = new File(Environment.getExternalStorageDirectory(), dirName);
                // have the object build the directory structure, if needed.
                if (!directory.exists()) {
                    Data.log("Directory does not exists, creating it...");
                    if (directory.mkdirs()) {
                        Data.log("Directory was created...");
                    } else {
                        Data.log("Cannot create directory...");
                    }
                }
                // A null argument makes buildFileUrl use the incoming bundle, the same name
                // saveFile rebuilds later.
                String name = buildFileUrl(null);
                Data.log("Directory exists, name of the file: " + name + " => " + Environment.getDataDirectory() + File.separator + dirName);
                File outputFile = new File(directory, name);
                OutputStream output = new FileOutputStream(outputFile);

                byte data[] = new byte[4096];

                long total = 0;
                // After each chunk of up to 4096 bytes, the running total and the reported length
                // go to onProgressUpdate as decimal strings.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + total, "" + lengthOfFile);

                    // writing data to file
                    output.write(data, 0, count);
                }
                size = total;

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                Data.log("Download of media file succeed");
            }
            catch (Exception e) {
                // Any failure lands here and is returned, so onPostExecute shows it and records
                // nothing. Whatever was written before the failure stays on disk.
                Data.log("Cannot download the media file: " + e.getMessage());
                e.printStackTrace();
                return e.toString();
            }

            // Null means the download completed, so onPostExecute takes its success branch and
            // runs saveFile.
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress
            pDialog.setIndeterminate(false);
            // Example: a total of 1536 out of 3145728 gives the label "1.5 KB/3 MB".
            pDialog.setProgressNumberFormat(bytes2String(Integer.parseInt(progress[0])) + "/" + bytes2String(Integer.parseInt(progress[1])));
            pDialog.setMax(Integer.parseInt(progress[1]));
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(String err) {
            // dismiss the dialog after the file was downloaded
            try {
                // The Activity's managed-dialog calls throw when it manages no dialog with that
                // id, so their exceptions are swallowed.
                activity.dismissDialog(progress_bar_type);
                activity.removeDialog(progress_bar_type);
            }
            catch (Exception ignored) {
            }
            // On failure pDialog is closed here; on success saveFile closes it after recording the
            // file.
            if (err != null) {
                pDialog.dismiss();
                Toast.makeText(activity.getBaseContext(), "Download error: " + err, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity.getBaseContext(), downloaded, Toast.LENGTH_SHORT).show();
                saveFile();
            }
        }

    }

    /**
     * Showing Dialog
     */
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        if (incoming != null) {
            switch (id) {
                case progress_bar_type: // we set this to 0
                    pDialog = new ProgressDialog(activity);
                    // Any lang value containing "ro" picks the ro message and every other value
                    // the hu one.
                    pDialog.setMessage(incoming.getString("lang").contains("ro") ? activity.getResources().getString(R.string.download_text_ro) : activity.getResources().getString(R.string.download_text_hu));
                    pDialog.setIndeterminate(false);
                    pDialog.setMax(100);
                    pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pDialog.setCancelable(true);
                    pDialog.show();
                    return pDialog;
                default:
                    return null;
            }
        }
        else
            return null;
    }

    /**
     * Picks the first binary unit (steps of 1024) whose bound the value is under and prints it
     * with at most two decimals in the default locale: 500 gives "500 Byte(s)" and 1536 gives "1.5
     * KB".
     */
    public static String bytes2String(long sizeInBytes) {

        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);

        try {
            if (sizeInBytes < 1024) {
                return nf.format(sizeInBytes) + " Byte(s)";
            } else if (sizeInBytes < 1048576) {
                return nf.format((double) sizeInBytes / 1024) + " KB";
            } else if (sizeInBytes < 1073741824) {
                return nf.format((double) sizeInBytes / 1048576) + " MB";
            } else if (sizeInBytes < 1099511627776L) {
                return nf.format((double) sizeInBytes / 1073741824) + " GB";
            } else {
                return nf.format((double) sizeInBytes / 1099511627776L) + " TB";
            }
        } catch (Exception e) {
            return sizeInBytes + " Byte(s)";
        }

    }

    /**
     * Same two-decimal, default-locale formatting as bytes2String, without a unit.
     */
    public static String formatDouble(double number){
        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);
        return nf.format(number);
    }

    /**
     * Returns the number in the unit bytes2String would pick: 1536 gives 1.5 (KB), 3145728 gives
     * 3.0 (MB), and values below 1024 come back unchanged.
     */
    public static double bytes2megaBytes(long sizeInBytes) {

        if (sizeInBytes < 1024) {
            return sizeInBytes;
        } else if (sizeInBytes < 1048576) {
            return (double) sizeInBytes / 1024;
        } else if (sizeInBytes < 1073741824) {
            return (double) sizeInBytes / 1048576;
        } else if (sizeInBytes < 1099511627776L) {
            return (double) sizeInBytes / 1073741824;
        } else {
            return (double) sizeInBytes / 1099511627776L;
        }

    }

    /**
     * Example: book "My Book", song "Hello. World", id 7 and a non-image type give
     * "My_Book_Hello__World_7.mp3".
     */
    public String buildFileUrl(Bundle arguments) {
        if (arguments == null)
            arguments = incoming;
        String ext = ".mp3";
        // Only the Constants.FILE_IMG type gets .jpg; every other type code gets .mp3.
        if (arguments.getInt("type") == Constants.FILE_IMG)
            ext = ".jpg";

        Song actualSong = (Song) arguments.getSerializable("actsong");
        String actualBook = ((Book) arguments.getSerializable("actbook")).getName().replaceAll("\\s+", "_").replaceAll("\\.+", "_");
        String actualSongName = actualSong.getName().replaceAll("\\s+", "_").replaceAll("\\.+", "_");
        String actualSongId = String.valueOf((actualSong.getId()));
        // Whitespace and dot runs have already become single underscores; this step turns each
        // remaining character outside a-z, A-Z and 0-9 into its own underscore, accented letters
        // included.
        return (actualBook + "_" + actualSongName + "_" + actualSongId).replaceAll("[^a-zA-Z0-9]", "_") + ext;
    }

    /**
     * Runs on the UI thread from onPostExecute after a successful copy, so size holds the bytes
     * read.
     */
    public void saveFile() {

        File directory = new File(Environment.getExternalStorageDirectory(), dirName);

        String fileUrl = new File(directory, buildFileUrl(null)).getPath();

        secondaryStoredPath = fileUrl;

        /**
         * save the downloaded file entry
         */
        final SharedPreferences sharedpreferences = activity.getSharedPreferences("downloaded_files_adv_enek", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing key reads as the empty string, which starts an empty list instead of parsing.
        String json = sharedpreferences.getString("downloaded", "");
        Song actualSong = (Song) incoming.getSerializable("actsong");
        Book actualBook = (Book) incoming.getSerializable("actbook");

        // Called for its effect on Data and StorageUtils when free space is below the current
        // limit; the return value is not used here.
        getStorageAvailableMemorySize();

        ArrayList<Downloaded> downloaditem = new ArrayList<>();
        if (!json.equals("")) {
            downloaditem = gson.fromJson(json, new TypeToken<ArrayList<Downloaded>>() {
            }.getType());
        }

        long totalSizeUsed = 0;
        if (downloaditem.size() > 0) {
            for (Downloaded d : downloaditem) {
                totalSizeUsed += d.getBytes();
            }
        }

        // drop the oldest downloads until the new file fits
        while (((size + totalSizeUsed) > Data.maxFilesSize) && downloaditem.size() > 0 ) {
            // New entries are appended, so index 0 is the earliest saved. Example with a 100 MB
            // limit: stored 60 MB and 30 MB plus a new 20 MB make 110, so the 60 MB entry goes, 50
            // MB remains and the loop ends.
            File canBeDeleted = new File(downloaditem.get(0).getPath());
            // A file already gone counts as removed; one that exists but cannot be deleted stops
            // eviction, and the new entry is still added over the limit.
            boolean check = canBeDeleted.delete() || !canBeDeleted.exists();
            if (check) {
                downloaditem.remove(0);
                if (downloaditem.size() > 0) {
                    totalSizeUsed = 0;
                    for (Downloaded d : downloaditem) {
                        totalSizeUsed += d.getBytes();
                    }
                }
            } else {
                break;
            }
        }

        boolean found = false;
        for (Downloaded dd : downloaditem) {
            // The key joins the book text URL, song id and type with the "#69;" separator;
            // checkIfFileExists and removeSpecificItem build the same form and getStoredData
            // splits it.
            if (dd.getSongId().equals(actualBook.getTextUrl() + "#69;" + actualSong.getId() + "#69;" + incoming.getInt("type"))) {
                found = true;
                break;
            }
        }

        // Re-downloading an existing key keeps the old entry and its byte count, so eviction order
        // stays by first save.
        if (!found)
            downloaditem.add(new Downloaded(actualBook.getTextUrl() + "#69;" + actualSong.getId() + "#69;" + incoming.getInt("type"), incoming.getInt("type"), size, fileUrl));

        final SharedPreferences.Editor spe = activity.getSharedPreferences("downloaded_files_adv_enek", Context.MODE_PRIVATE).edit();
        spe.putString("downloaded", gson.toJson(downloaditem));
        spe.commit();

        Bundle put = new Bundle();
        put.putString("url", fileUrl);
        // The receiver gets the incoming type code and the local path under "url", after the list
        // is committed.
        receiver.onResult(incoming.getInt("type"), put);

        pDialog.dismiss();
    }

    /**
     * Drops entries whose files are gone, then reports whether this book, song and type have a
     * stored file, setting secondaryStoredPath to its path when they do.
     */
    public boolean checkIfFileExists(Song actualSong, Book actualBook, int type) {

        /**
         * check if file already exists
         */
        SharedPreferences sharedpreferences = activity.getSharedPreferences("downloaded_files_adv_enek", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedpreferences.getString("downloaded", "");
        ArrayList<Downloaded> downloaditem = new ArrayList<>();
        if (!json.equals("")) {
            downloaditem = gson.fromJson(json, new TypeToken<ArrayList<Downloaded>>() {
            }.getType());
        }

        getStorageAvailableMemorySize();

        // An empty list is written back and false returned.
        if (downloaditem.size() == 0) {
            final SharedPreferences.Editor spe = activity.getSharedPreferences("downloaded_files_adv_enek", Context.MODE_PRIVATE).edit();
            spe.putString("downloaded", gson.toJson(downloaditem));
            spe.commit();
            return false;
        }

        ArrayList<Integer> elementsToLook = new ArrayList<>();

        int i = 0;
        for (Downloaded d : downloaditem) {
            if (!new File(d.getPath()).exists())
                elementsToLook.add(i);
            i++;
        }

        int done = 0;
        if (elementsToLook.size() > 0) {

            int count = 0;
            // Indexes were collected in ascending order, so each earlier removal shifts later ones
            // down by one: missing files at 1 and 3 remove index 1, then 3 - 1 = 2.
            for (int index : elementsToLook) {
                if (index - count < downloaditem.size()) {
                    downloaditem.remove(index - count);
                    count++;
                    done++;
                }
            }
        }
        // The list is rewritten only when an entry was dropped.
        if (done > 0) {
            final SharedPreferences.Editor spe = activity.getSharedPreferences("downloaded_files_adv_enek", Context.MODE_PRIVATE).edit();
            spe.putString("downloaded", gson.toJson(downloaditem));
            spe.commit();
        }

        for (Downloaded dd : downloaditem) {
            if (dd.getSongId().equals(actualBook.getTextUrl() + "#69;" + actualSong.getId() + "#69;" + type)) {
                secondaryStoredPath = dd.getPath();
                return true;
            }
        }

        return false;
    }

    /**
     * Tries to delete every listed file, then stores an empty list whatever each delete returned,
     * so a file that could not be deleted is no longer tracked.
     */
    public void clearDownloadedCache() {

        final SharedPreferences sharedpreferences = activity.getSharedPreferences("downloaded_files_adv_enek", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedpreferences.getString("downloaded", "");
        Log.e("sdkutils", json);
        ArrayList<Downloaded> downloaditem = new ArrayList<>();
        if (!json.equals("")) {
            downloaditem = gson.fromJson(json, new TypeToken<ArrayList<Downloaded>>() {
            }.getType());
        }

        if (downloaditem.size() > 0) {
            for (Downloaded d : downloaditem) {
                File file = new File(d.getPath());
                boolean check = file.delete();
                Log.e("sdkutils", d.getPath() + " " + check + " " + file.toString());
            }
        }

        downloaditem.clear();

        final SharedPreferences.Editor spe = activity.getSharedPreferences("downloaded_files_adv_enek", Context.MODE_PRIVATE).edit();
        spe.putString("downloaded", gson.toJson(downloaditem));
        spe.commit();
    }

    /**
     * The type argument has its own codes: 0 matches stored entries whose type suffix is 1, 1
     * matches suffix 0, and 2 matches both. Any other value leaves the key ending in the
     * separator, so nothing matches, but the list is still written back.
     */
    public void removeSpecificItem(SavedFile item, int type) {

        final SharedPreferences sharedpreferences = activity.getSharedPreferences("downloaded_files_adv_enek", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedpreferences.getString("downloaded", "");
        Log.e("sdkutils", json);
        ArrayList<Downloaded> downloaditem = new ArrayList<>();
        if (!json.equals("")) {
            downloaditem = gson.fromJson(json, new TypeToken<ArrayList<Downloaded>>() {
            }.getType());
        }

        if (downloaditem.size() > 0) {
            String searchFor = item.getBookIdentifier() + "#69;" + item.getSongId() + "#69;";
            boolean both = false;
            switch (type) {
                case 0:
                    searchFor += "1";
                    break;
                case 1:
                    searchFor += "0";
                    break;
                case 2: //mp3 && img
                    both = true;
                    break;
            }
            if (!both) {
                int index = -1;
                for (int i = 0; i < downloaditem.size(); i++) {
                    if (downloaditem.get(i).getSongId().equals(searchFor)) {
                        index = i;
                        break;
                    }
                }

                // The entry stays when delete returns false, which includes a file that is already
                // missing.
                if (index > -1) {
                    File file = new File(downloaditem.get(index).getPath());
                    boolean check = file.delete();
                    if (check)
                        downloaditem.remove(index);
                }
            }
            else{
                ArrayList<Integer> matches= new ArrayList<>();
                for(int i = 0; i < downloaditem.size(); i++){
                    if(downloaditem.get(i).getSongId().equals(searchFor + "0") || downloaditem.get(i).getSongId().equals(searchFor + "1"))
                        matches.add(i);
                }
                if(matches.size() > 0){
                    int removed = 0;
                    for(int index : matches) {
                        // Each successful removal shifts later indexes down by one, and removed
                        // counts those removals. With matches at 2 and 5, the second sits at 4 once
                        // 2 is removed.
                        File file = new File(downloaditem.get(index - removed).getPath());
                        boolean check = file.delete();
                        if (check) {
                            downloaditem.remove(index - removed);
                            removed++;
                        }
                    }
                }
            }

            final SharedPreferences.Editor spe = activity.getSharedPreferences("downloaded_files_adv_enek", Context.MODE_PRIVATE).edit();
            spe.putString("downloaded", gson.toJson(downloaditem));
            spe.commit();
        }
    }

    /**
     * Builds one SavedFile per book and song, filling its mp3 or image fields by type, and returns
     * "number" (list entries, not SavedFiles), "size" (total bytes) and "list".
     */
    public Bundle getStoredData() {

        Bundle toReturn = new Bundle();

        final SharedPreferences sharedpreferences = activity.getSharedPreferences("downloaded_files_adv_enek", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedpreferences.getString("downloaded", "");
        ArrayList<Downloaded> downloaditem = new ArrayList<>();
        if (!json.equals("")) {
            downloaditem = gson.fromJson(json, new TypeToken<ArrayList<Downloaded>>() {
            }.getType());
        }

        getStorageAvailableMemorySize();

        long size= 0;

        ArrayList<SavedFile> backedFile = new ArrayList<>();

        if (downloaditem.size() > 0) {
            for (Downloaded d : downloaditem) {
                size += d.getBytes();
                // The parts are book text URL, song id and type code, in that order.
                String[] splitBooks = d.getSongId().split("#69;");

                Book iBook = extractBook(splitBooks[0]);
                Song extractedSong = getSongFromBook(iBook, Integer.parseInt(splitBooks[1]));

                boolean didItFound = false;
                for(int i = 0; i < backedFile.size(); i++){
                    // A matching book identifier and song id means this is the other file type of
                    // a song already listed, so it fills that SavedFile.
                    if(backedFile.get(i).getBookIdentifier().equals(splitBooks[0]) && backedFile.get(i).getSongId() == extractedSong.getId()){
                        didItFound = true;
                        // Only Constants.FILE_MP3 fills the mp3 fields; any other type code fills
                        // the image fields.
                        if(Integer.parseInt(splitBooks[2]) == Constants.FILE_MP3){
                            backedFile.get(i).setMp3(d.getPath());
                            backedFile.get(i).setMp3Size(bytes2String(d.getBytes()));
                            backedFile.get(i).setHasMp3(true);
                        }
                        else{
                            backedFile.get(i).setImg(d.getPath());
                            backedFile.get(i).setImgSize(bytes2String(d.getBytes()));
                            backedFile.get(i).setHasImg(true);
                        }
                    }
                }
                if(!didItFound){
                    SavedFile newObject = new SavedFile(iBook.getTextUrl(), extractedSong.getId(),iBook.getName(),extractedSong.getName());
                    newObject.setHasMp3(false);
                    newObject.setHasImg(false);
                    if(Integer.parseInt(splitBooks[2]) == Constants.FILE_MP3){
                        newObject.setMp3(d.getPath());
                        newObject.setMp3Size(bytes2String(d.getBytes()));
                        newObject.setHasMp3(true);
                    }
                    else{
                        newObject.setImg(d.getPath());
                        newObject.setImgSize(bytes2String(d.getBytes()));
                        newObject.setHasImg(true);
                    }
                    backedFile.add(newObject);
                }


            }
        }
        toReturn.putInt("number",downloaditem.size());
        toReturn.putLong("size", size);


        toReturn.putSerializable("list",backedFile);

        return toReturn;
    }

    /**
     * Free space is block size times available blocks, e.g. 4096 × 250000 = 1024000000 bytes, and
     * 0 when StatFs throws. When that figure is below Data.maxFilesSize it is also passed to
     * Data.setMaxDownloadSize and StorageUtils.setStorageSize.
     */
    public long getStorageAvailableMemorySize(){
        File sdCard = Environment.getExternalStorageDirectory();
        try {
            // Get blocksize
            StatFs fs = new StatFs(sdCard.getPath());
            long blockSize = fs.getBlockSize();

            // Get available blocks in SD card
            long availableBlocks = fs.getAvailableBlocks();
            long theSize =  (blockSize * availableBlocks);

            if(theSize < Data.maxFilesSize){
                Data.setMaxDownloadSize(theSize);
                StorageUtils.setStorageSize(activity,theSize);
            }
            return theSize;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the first book in Data.books whose text URL equals the identifier, or null when none
     * does.
     */
    private Book extractBook(String identifier) {
        for (Book b : Data.books) {
            if (b.getTextUrl().equals(identifier))
                return b;
        }
        return null;
    }

    /**
     * Returns the first song of the book with that id, or null when none has it.
     */
    private Song getSongFromBook(Book bb, int id) {
        for (Song s : bb.getSongs()) {
            if (s.getId() == id)
                return s;
        }
        return null;
    }

}
