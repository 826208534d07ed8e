/*
 * Shows a list of Book objects, one row per book with its name in the book_name text view, and
 * gives each newly made row a minimum height so the rows share the list's height.
 */
package com.talnoro.a736.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnoro.a736.R;
import com.talnoro.a736.entity.Book;

import java.util.ArrayList;

/**
 * Book list adapter class
 *
 */
public class BookListAdapter extends ArrayAdapter<Book> {
    private ArrayList<Book> bookList;
    private Activity activity;
    private static LayoutInflater inflater = null;

    /**
     * BookListAdapter constructor
     *
     * @param context  The context of the adapter
     * @param resource Resource id
     * @param objects  Book list
     * @param activity Current Activity instance
     */
    public BookListAdapter(Context context, int resource, ArrayList<Book> objects, Activity activity) {
        // The resource argument is not used; rows are built by getView, so 0 is passed instead.
        super(context, 0, objects);

        this.bookList = objects;
        this.activity = activity;

        // The inflater is static, so each new adapter replaces the one every instance uses.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.bookList.size();
    }

    @Override
    public Book getItem(int position) {
        return this.bookList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Book book = getItem(position);

        View vi = convertView;
        if (vi == null)     {
            vi = inflater.inflate(R.layout.book_item, parent, false);

            // Only freshly inflated rows get this. With a 1200px parent and 6 books, each row is
            // at least 200px; recycled rows keep the height set when they were made.
            vi.setMinimumHeight(parent.getHeight() / getCount());
        }

        // Set the text of the book name item
        TextView bookText = (TextView) vi.findViewById(R.id.book_name);
        bookText.setText(book.getName());

        return vi;
    }
}
