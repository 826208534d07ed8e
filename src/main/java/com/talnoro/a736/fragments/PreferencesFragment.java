/*
 * Shows the songs of one book as a list, optionally limited to one category, with a search box
 * that narrows the list and a tap handler that opens DetailActivity for the chosen song.
 * onCreateView reads the "identifier" and "category" arguments and hands off to initialize, which
 * picks the book from the shared Data.books list, loading that list from stored JSON first if it
 * is null. Two lists carry the state: songs is the category-filtered base and actSongs is what the
 * adapter displays, rebuilt from songs by searchItems on every text change. Saver.actualSong
 * carries the tapped position so the list scrolls back to it when the fragment is rebuilt.
 */
package com.talnoro.a736.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoro.a736.DetailActivity;
import com.talnoro.a736.MainActivity;
import com.talnoro.a736.R;
import com.talnoro.a736.adapters.SongListAdapter;
import com.talnoro.a736.entity.Book;
import com.talnoro.a736.entity.Data;
import com.talnoro.a736.entity.Saver;
import com.talnoro.a736.entity.Song;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreferencesFragment extends Fragment {

    ListView contentList;
    TextView title;
    ImageView menu;
    ImageView search;
    EditText searchbox;
    /**
     * -1 means no category filter; any other value keeps only songs whose category list contains
     * it.
     */
    int category;
    String identifier;
    Book book;
    SongListAdapter songListAdapter;
    ImageView searchClose;
    TextView noCategoryItem, noSearchResult;
    /**
     * Base list after category filtering; searches always start from it.
     */
    ArrayList<Song> songs = new ArrayList<>();
    /**
     * Backing list handed to the adapter and refilled in place, so the adapter sees every change
     * without being recreated.
     */
    ArrayList<Song> actSongs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both keys are expected in the arguments bundle; a missing category reads as 0, not -1,
        // and so filters instead of showing everything.
        identifier = getArguments().getString("identifier");
        category = getArguments().getInt("category");
        View rootView = inflater.inflate(R.layout.fragment_preferences,
                container, false);
        initialize(rootView);
        return rootView;
    }


    private void initialize(View rootView) {
        Data.log("Identifier " + identifier + " category " + category);
        if (Data.books == null) {
            loadBooks();
        }
        int index = 0;

        // If no book matches the identifier, index stays 0 and the first book is shown.
        for (int i = 0; i < Data.books.size(); i++) {
            // Books are matched by comparing their text URL with the identifier using equals.
            if (Data.books.get(i).getTextUrl().equals(identifier)) {
                index = i;
                break;
            }
        }
        book = Data.books.get(index);
        title = (TextView) rootView.findViewById(R.id.header_title);
        menu = (ImageView) rootView.findViewById(R.id.menu_toogle);
        search = (ImageView) rootView.findViewById(R.id.search_toogle);
        searchClose = (ImageView) rootView.findViewById(R.id.search_close);
        searchbox = (EditText) rootView.findViewById(R.id.search_box);
        contentList = (ListView) rootView.findViewById(R.id.content_list);
        noCategoryItem = (TextView) rootView.findViewById(R.id.no_items_in_category);
        noSearchResult = (TextView) rootView.findViewById(R.id.no_items_in_search_result);
        // A language code containing "ro" selects the _ro strings and any other value falls back
        // to the _hu strings; the same choice is repeated for the empty-list messages.
        if (book.getLang().contains("ro")) {
            searchbox.setHint(getActivity().getString(R.string.header_search_hint_ro));
        } else {
            searchbox.setHint(getActivity().getString(R.string.header_search_hint_hu));
        }

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toggleMenu();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon toggles the box: when it is visible it is hidden and the title
                // returns; otherwise the box replaces the title, takes focus and the soft keyboard
                // is requested for it.
                if (searchbox.isShown()) {
                    searchbox.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                } else {
                    search.setVisibility(View.GONE);
                    searchClose.setVisibility(View.VISIBLE);
                    searchbox.setVisibility(View.VISIBLE);
                    title.setVisibility(View.GONE);
                    searchbox.setFocusableInTouchMode(true);
                    searchbox.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchbox,
                            InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchbox.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                search.setVisibility(View.VISIBLE);
                searchClose.setVisibility(View.GONE);
                // Clearing the text fires the watcher added further down, so searchItems runs with
                // an empty query and the full list is shown again.
                searchbox.setText("");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        });
        // Listeners are attached before this check, so the header buttons still respond when no
        // book is available.
        if (book == null) return;

        Data.log("initializing the list...");
        Data.log(book.toString());
        title.setText(book.getName());
        if (category == -1) {
            Data.log("Category is not selected... put the whole list of song there");
            songs = book.getSongs();
        } else {
            // Membership is tested by unboxing each Integer category and comparing it with the
            // int, so values are compared, not references.
            songs.clear();
            for (int j = 0; j < book.getSongs().size(); j++) {
                Song current = book.getSongs().get(j);
                boolean contains = false;
                for (int k = 0; k < current.getCategories().size(); k++) {
                    if (current.getCategories().get(k) == category) {
                        contains = true;
                    }
                }
                if (contains) {
                    songs.add(current);
                }
            }
        }
        // Copying into actSongs instead of giving songs to the adapter lets searchItems clear and
        // refill the displayed list without losing the base list.
        actSongs.clear();
        for (int j = 0; j < songs.size(); j++) {
            actSongs.add(songs.get(j));
        }

        songListAdapter = new SongListAdapter(getActivity().getBaseContext(), R.layout.song_item, actSongs, getActivity());
        contentList.setAdapter(songListAdapter);
        // An empty category shows the category notice and hides the search notice, so only one
        // message is visible.
        if (actSongs.size() == 0) {
            contentList.setVisibility(View.GONE);
            noCategoryItem.setVisibility(View.VISIBLE);
            if (book.getLang().contains("ro")) {
                noCategoryItem.setText(getResources().getString(R.string.no_item_in_category_ro));
            } else {
                noCategoryItem.setText(getResources().getString(R.string.no_item_in_category_hu));
            }
            noSearchResult.setVisibility(View.GONE);
        } else {
            contentList.setVisibility(View.VISIBLE);
            noCategoryItem.setVisibility(View.GONE);
            noSearchResult.setVisibility(View.GONE);
        }
        // The saved position is applied once and then reset to -1, so later rebuilds start at the
        // top unless a new song is tapped.
        if (Saver.actualSong > -1) {
            contentList.setSelection(Saver.actualSong);
            Saver.actualSong = -1;
        }
        TextWatcher searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on each keystroke, using the whole text as it stands after the
                // change.
                searchItems(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        searchbox.addTextChangedListener(searchWatcher);

        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Saver.actualSong = position;
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                // position indexes the filtered actSongs, so the song is translated to its index
                // in the book's full list; Song does not override equals, so indexOf finds the
                // same instance. The book travels as its index in Data.books rather than as an
                // object.
                mBundle.putSerializable("song", book.getSongs().indexOf(actSongs.get(position)));
                mBundle.putSerializable("book", Data.books.indexOf(book));
                mBundle.putString("identifier", identifier);
                intent.putExtras(mBundle);
                intent.setClass(getActivity().getBaseContext(), DetailActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Reads the JSON stored under "remote_books_v2" in the private "adv_perf_v2" preferences. The
     * anonymous TypeToken subclass keeps the generic List<Book> type so Gson builds Book objects
     * instead of generic maps.
     */
    private void loadBooks() {
        SharedPreferences prefs = getActivity().getSharedPreferences("adv_perf_v2", Context.MODE_PRIVATE);
        String json = prefs.getString("remote_books_v2", null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<Book>>() {
        }.getType();

        Data.books = gson.fromJson(json, type);
    }

    private void searchItems(CharSequence s) {
        actSongs.clear();
        for (int i = 0; i < songs.size(); i++) {
            // A query of digits only, including an empty one, matches on the id's decimal text:
            // "12" matches ids 12, 120 and 912, and the empty query matches every song. Any other
            // query is a case-insensitive substring test on the name, without trimming.
            if (s.toString().trim().matches("^[0-9]*$")) {
                if (("" + songs.get(i).getId()).contains(s.toString().trim())) {
                    actSongs.add(songs.get(i));
                }
            } else {
                if (songs.get(i).getName().toLowerCase().contains(s.toString().toLowerCase())) {
                    actSongs.add(songs.get(i));
                }
            }

        }
        // With no matches the search notice is shown and the category notice hidden, mirroring the
        // choice made in initialize.
        if (actSongs.size() == 0) {
            contentList.setVisibility(View.GONE);
            noCategoryItem.setVisibility(View.GONE);
            noSearchResult.setVisibility(View.VISIBLE);
            if (book.getLang().contains("ro")) {
                noSearchResult.setText(getResources().getString(R.string.no_item_in_search_result_ro));
            } else {
                noSearchResult.setText(getResources().getString(R.string.no_item_in_search_result_hu));
            }
        } else {
            contentList.setVisibility(View.VISIBLE);
            noCategoryItem.setVisibility(View.GONE);
            noSearchResult.setVisibility(View.GONE);
        }
        // The adapter reads actSongs directly, so this notification is what makes the refilled
        // contents appear.
        songListAdapter.notifyDataSetChanged();
    }
}
