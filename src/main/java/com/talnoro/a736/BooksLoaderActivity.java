/*
 * Decides at start-up whether to open MainActivity directly, show a list of books to pick from, or
 * download the book catalog first. semafor makes that choice and is re-run by onCreate, by both
 * network receiver callbacks and after a download completes. Downloads go through AppManager,
 * whose results come back to onHttpRequestResult. The catalog reply (Flags.BOOKS) fills
 * remoteBooks, and then books are requested one at a time, with each reply (Flags.BOOK) adding to
 * loadedBooks and triggering the next request. When all have arrived, the list is stored as JSON
 * in the adv_perf_v2 preferences and shown through Data.books.
 */
package com.talnoro.a736;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoro.a736.adapters.BookListAdapter;
import com.talnoro.a736.backend.AppManager;
import com.talnoro.a736.backend.AppReceiver;
import com.talnoro.a736.entity.Book;
import com.talnoro.a736.entity.Data;
import com.talnoro.a736.entity.RemoteBook;
import com.talnoro.a736.entity.RemoteBookCatalog;
import com.talnoro.a736.entity.RemoteBooks;
import com.talnoro.a736.receivers.NetworkStateReceiver;
import com.talnoro.a736.util.Flags;
import com.talnoro.a736.util.Network;
import com.talnoro.a736.util.StorageUtils;
import com.talnoro.a736.util.ThemeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BooksLoaderActivity extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener, AppReceiver {

    /**
     * Number of rows in the top list before the rest spill into the bottom list; initializeBooks
     * replaces it with half the book count in landscape.
     */
    private int bookLimit = 5;
    private RelativeLayout loaderWrapper;
    private ProgressBar loader;
    private ListView topList = null;
    private ListView bottomList = null;
    private TextView error;
    private BookListAdapter topListAdapter;
    private BookListAdapter bottomListAdapter;
    private TextView loaderInfo;
    private NetworkStateReceiver networkStateReceiver;

    /**
     * Values for currentState; while it equals loading, semafor returns at once, so a download in
     * progress is not started a second time.
     */
    private final int loading = 1;
    private final int loaded = 2;
    private final int failed = 3;

    /**
     * Starts at 0, which matches none of the three states; showCurrentState(0) hides every view
     * without changing this field.
     */
    private int currentState = 0;
    /**
     * Progress-bar value from 0 to 100, applied each time the loading state is shown.
     */
    private int currentPercentage = 0;

    /**
     * Books whose details have arrived, in request order; its size is also the index of the next
     * book to request.
     */
    private ArrayList<Book> loadedBooks = new ArrayList<>();
    /**
     * Catalog entries holding only names, URLs and languages, filled by handleBooksResponse.
     */
    private ArrayList<Book> remoteBooks = new ArrayList<>();
    /**
     * Number of catalog entries; loading ends once loadedBooks reaches this size.
     */
    private int totalCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.setCorrectTheme(BooksLoaderActivity.this);

        setContentView(R.layout.loader);

        initialize();

        // Cached books go into Data.books before semafor runs, so the list or the app can use them
        // without a download.
        if (areBooksLoaded()) {
            loadBooks();
        }

        Data.setMaxDownloadSize(StorageUtils.getStorageSize(this));

        semafor();

        // Keeps the screen on while this activity is visible, so it does not sleep during a
        // download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initialize() {
        loader = (ProgressBar) findViewById(R.id.loader);
        loader.setScaleY(0.5f);
        error = (TextView) findViewById(R.id.error);
        topList = (ListView) findViewById(R.id.book_list);
        bottomList = (ListView) findViewById(R.id.book_list_2);
        loaderWrapper = (RelativeLayout) findViewById(R.id.loader_wrapper);
        loaderInfo = (TextView) findViewById(R.id.loader_info);
    }

    private void semafor() {
        if (currentState == loading) {
            return;
        }
        if (areBooksLoaded()) {
            // An automatic refresh runs only when nothing has been downloaded in this activity
            // yet; after a full download loadedBooks is non-empty, so the semafor call that ends
            // the download does not refresh again.
            if (Network.isNetworkAvailable(BooksLoaderActivity.this) && loadedBooks.size() == 0) {
                Data.log("Start auto update of books...");
                new AppManager(BooksLoaderActivity.this, new Bundle(), this).silentLoadBooks();
            }
            if (isAnyBookSelected()) {
                Data.log("Books are loaded from preferences, start the app...");
                // Hides every view before leaving for MainActivity.
                showCurrentState(0);
                goToApp();
            } else {
                Data.log("Books are loaded from preferences, but user should select one of them...");
                showCurrentState(loaded);
                initializeBooks();
            }
        } else if (Network.isNetworkAvailable(BooksLoaderActivity.this)) {
            Data.log("Books are not loaded, trying to load them...");
            // Sets currentState to loading before the request is sent, so a repeated semafor call
            // returns early.
            showCurrentState(loading);

            new AppManager(BooksLoaderActivity.this, new Bundle(), this).loadBooks(BooksLoaderActivity.this);
        } else {
            Data.log("Books are not loaded, there is no network connection...");
            error.setText(getResources().getString(R.string.no_internet_connection));
            // This runs only on the no-network path, and again each time the network is still
            // unavailable, so the receiver is registered once. onDestroy unregisters it only when
            // the field is set.
            if (networkStateReceiver == null) {
                networkStateReceiver = new NetworkStateReceiver();
                networkStateReceiver.addListener(BooksLoaderActivity.this);
                registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            }
            showCurrentState(failed);
        }
    }

    /**
     * Sets view visibility for a state and records the state in currentState; the default case (0)
     * hides everything and leaves currentState as it was.
     */
    private void showCurrentState(int state) {
        switch (state) {
            case loading:
                loaderWrapper.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
                topList.setVisibility(View.GONE);
                bottomList.setVisibility(View.GONE);

                currentState = loading;
                loaderInfo.setText(getResources().getString(R.string.please_wait));
                loader.setProgress(currentPercentage);
                break;
            case loaded:
                loaderWrapper.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                topList.setVisibility(View.VISIBLE);
                bottomList.setVisibility(View.VISIBLE);

                currentState = loaded;
                break;
            case failed:
                loaderWrapper.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                topList.setVisibility(View.GONE);
                bottomList.setVisibility(View.GONE);

                currentState = failed;
                break;
            default:
                loaderWrapper.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                topList.setVisibility(View.GONE);
                bottomList.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The cached list counts as loaded by the presence of its key alone, so a stored empty list
     * still counts.
     */
    private boolean areBooksLoaded() {
        SharedPreferences prefs = getSharedPreferences("adv_perf_v2", MODE_PRIVATE);
        return (prefs.getString("remote_books_v2", null) != null);
    }

    private void loadBooks() {
        SharedPreferences prefs = getSharedPreferences("adv_perf_v2", MODE_PRIVATE);
        String json = prefs.getString("remote_books_v2", null);
        Gson gson = new Gson();
        // Reads back, as Book objects, the JSON list written by handleBookResponse.
        Data.books = gson.fromJson(json, new TypeToken<List<Book>>(){}.getType());
    }

    /**
     * Only presence matters here; the stored value is the chosen book's text URL, written by
     * clickListener.
     */
    private boolean isAnyBookSelected() {
        SharedPreferences prefs = getSharedPreferences("adv_perf_v2", MODE_PRIVATE);
        String selectedBook = prefs.getString("selected_book_v2", null);
        return (selectedBook != null);
    }

    private void initializeBooks() {
        Data.log("Initialize and show list of books...");

        // In landscape the books are split evenly: 7 books give bookLimit 3, so 3 go on top and 4
        // below. In portrait, 7 books give 5 on top and 2 below.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bookLimit = Data.books.size() / 2;
        }

        if (Data.books.size() > bookLimit) {
            ArrayList<Book> topBooks = new ArrayList<>();
            ArrayList<Book> bottomBooks = new ArrayList<>();
            for (int i=0; i<Data.books.size(); i++) {
                if (i < bookLimit) {
                    topBooks.add(Data.books.get(i));
                } else {
                    bottomBooks.add(Data.books.get(i));
                }
            }

            topListAdapter = new BookListAdapter(getBaseContext(), R.layout.book_item, topBooks, BooksLoaderActivity.this);
            topList.setAdapter(topListAdapter);
            topList.setDivider(null);

            bottomListAdapter = new BookListAdapter(getBaseContext(), R.layout.book_item, bottomBooks, BooksLoaderActivity.this);
            bottomList.setAdapter(bottomListAdapter);
            bottomList.setDivider(null);
        } else {
            // With bookLimit or fewer books, a single list holds them all.
            bottomList.setVisibility(View.GONE);
            topListAdapter = new BookListAdapter(getBaseContext(), R.layout.book_item, Data.books, BooksLoaderActivity.this);
            topList.setAdapter(topListAdapter);
            topList.setDivider(null);
        }
        setListeners();
    }

    private void setListeners() {
        topList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                clickListener(position);
            }
        });
        bottomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                // Bottom rows continue the order of Data.books after the top rows: with 5 rows on
                // top, bottom row 1 maps to Data.books index 6.
                clickListener(position + topListAdapter.getCount());
            }
        });
    }

    private void clickListener(int position) {
        SharedPreferences prefs = getSharedPreferences("adv_perf_v2", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the selection is stored before MainActivity starts.
        editor.putString("selected_book_v2", Data.books.get(position).getTextUrl());
        editor.commit();
        goToApp();
    }

    private void goToApp() {
        Data.log("Start the application...");
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void handleBooksResponse(Bundle resultData) {
        RemoteBooks books = (RemoteBooks) resultData.getSerializable("resultData");

        // A reply without a catalog fails the load.
        if (books == null) {
            error.setText(getResources().getString(R.string.books_load_failed));
            showCurrentState(failed);
        } else {

            // Each catalog entry becomes a Book with only its name, URLs and language; its songs
            // and categories come later from the per-book requests.
            for (RemoteBook book : books.getBooks()) {
                remoteBooks.add(new Book(
                        book.getName(),
                        book.getTextUrl(),
                        book.getMusicSheetUrl(),
                        book.getSongUrl(),
                        book.getLang()));
            }

            // An empty catalog jumps to 100% and, having no book to show, fails like an unreadable
            // one. Otherwise progress starts at 10% and the remaining 90 is spread over the books.
            currentPercentage = (remoteBooks.size() == 0 ? 100 : 10);
            totalCount = remoteBooks.size();
            currentState = loading;
            showCurrentState(loading);
            if (totalCount == 0) {
                error.setText(getResources().getString(R.string.books_load_failed));
                showCurrentState(failed);
            } else {
               // Books are requested one at a time, starting with the first; each reply requests
               // the next.
               loadAllBooks(0);
            }
        }
    }

    private void handleBookResponse(Bundle resultData) {
        if (resultData == null) {
           return;
        }
        RemoteBookCatalog book = (RemoteBookCatalog) resultData.getSerializable("resultData");
        String requestUrl = resultData.getString("requestUrl");
        // A reply is matched to its catalog entry by text URL, and every entry with that URL is
        // added.
        if (book != null && requestUrl != null) {
            for (int i=0; i<remoteBooks.size(); i++) {
                if (remoteBooks.get(i).getTextUrl().equals(requestUrl)) {
                    loadedBooks.add(new Book(
                            remoteBooks.get(i).getName(),
                            remoteBooks.get(i).getTextUrl(),
                            remoteBooks.get(i).getMusicSheetUrl(),
                            remoteBooks.get(i).getSoundUrl(),
                            remoteBooks.get(i).getLang(),
                            book.getSongs(),
                            book.getCategories()));
                }
            }
            Data.log("Book " + loadedBooks.size() + " loaded from " + totalCount);
            if (loadedBooks.size() < totalCount) {
                // Integer division: with 4 books, each reply adds 22, so progress shows 10, 32, 54
                // and 76 before the list appears.
                currentPercentage += Math.round(90 / totalCount);
                Data.log("Loading book " + remoteBooks.get(loadedBooks.size()).getName() + " " + loadedBooks.size());
                // The next index equals the number loaded so far, because exactly one reply
                // arrives per request.
                loadAllBooks(loadedBooks.size());
                showCurrentState(loading);
            } else {
                Data.log(loadedBooks.toString());
                // The downloaded list replaces Data.books and is cached, so later starts skip the
                // download.
                Data.books = loadedBooks;

                SharedPreferences prefs = getSharedPreferences("adv_perf_v2", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("remote_books_v2", new Gson().toJson(loadedBooks));
                editor.commit();

                Data.log("Trying to start the app after all books are loaded...");
                showCurrentState(loaded);
                // currentState is now loaded, so semafor proceeds: it opens the app if a book is
                // selected and otherwise shows the list.
                semafor();
            }
        } else {
            // A book that could not be downloaded fails the whole load, as the catalog does.
            error.setText(getResources().getString(R.string.books_load_failed));
            showCurrentState(failed);
        }
    }

    private void loadAllBooks(int currentIndex) {
        new AppManager(this, new Bundle(), this).loadBook(BooksLoaderActivity.this, remoteBooks.get(currentIndex));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver exists only if semafor ever took the no-network path.
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(BooksLoaderActivity.this);
            this.unregisterReceiver(networkStateReceiver);
        }
    }

    @Override
    public void networkAvailable() {
        Data.log("New network connection available...");
        // Both network callbacks re-run semafor, and its early return leaves a download in
        // progress alone.
        semafor();
    }

    @Override
    public void networkUnavailable() {
        Data.log("No network connection is available...");
        semafor();
    }

    @Override
    public void onHttpRequestResult(int taskCode, Bundle resultData) {
        if (resultData == null) {
            return;
        }
        // Task codes other than BOOKS and BOOK are ignored.
        switch (taskCode) {
            case Flags.BOOKS:
                handleBooksResponse(resultData);
                break;
            case Flags.BOOK:
                handleBookResponse(resultData);
                break;
        }
    }
}
