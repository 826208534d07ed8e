/*
 * Binds Category objects to single-line rows, showing each name cut with an ellipsis, or "---"
 * when the name is empty. The row whose position equals Saver.actualMenuCategory gets the
 * list_selector background and the active text colour. Every other row gets a transparent
 * background and the normal colour. All of these colours come from theme attributes through
 * ThemeUtils.
 */
package com.talnoro.a736.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnoro.a736.R;
import com.talnoro.a736.entity.Category;
import com.talnoro.a736.entity.Saver;
import com.talnoro.a736.util.ThemeUtils;

import java.util.ArrayList;

/**
 * Category list adapter
 *
 */
public class CategoryListAdapter extends ArrayAdapter<Category> {
    private ArrayList<Category> categories;
    private Activity activity;
    /**
     * Static, so every instance shares it and each constructor call overwrites it with its own
     * activity's inflater.
     */
    private static LayoutInflater inflater = null;

    /**
     * CategoryListAdapter constructor
     *
     * @param context  The context of the adapter
     * @param resource Resource id
     * @param objects  Category list
     * @param activity Current Activity instance
     */
    public CategoryListAdapter(Context context, int resource,
                               ArrayList<Category> objects, Activity activity) {
        super(context, 0, objects);

        this.categories = objects;
        this.activity = activity;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * CategoryListAdapter constructor
     *
     * @param activity Current Activity instance
     * @param data     Category list
     */
    public CategoryListAdapter(Activity activity, ArrayList<Category> data) {
        // Uses the activity's base context for ArrayAdapter, while theme colours are still read
        // from the activity itself.
        super(activity.getBaseContext(), 0, data);

        this.categories = data;
        this.activity = activity;

        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.categories.size();
    }

    public Category getItem(int position) {
        return this.categories.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Category item = getItem(position);

        View vi = convertView;
        // Rows are reused, so everything below is set again on each call rather than only when
        // inflating.
        if (vi == null)
            vi = inflater.inflate(R.layout.category_item, parent, false);

        // Set the text of the category item
        TextView text = (TextView) vi.findViewById(R.id.category_name);

        // Cut the text instead of wrapping
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setMaxLines(1);

        String itemText = item.getName();
        // An empty name would leave a blank row, so "---" is shown in its place.
        if (!itemText.equals("")) {
            text.setText(itemText);
        } else {
            itemText = "---";
            text.setText(itemText);
        }

        // Set the colors based on selection
        if (position == Saver.actualMenuCategory) {
            int backgroundColor = ThemeUtils.getAttributeColor(activity, R.attr.list_selector);
            vi.setBackgroundColor(backgroundColor);

            int textcolor = ThemeUtils.getAttributeColor(activity, R.attr.categorylistcoloractive);
            text.setTextColor(textcolor);
        } else {
            // Colour 0 is fully transparent. Both branches must set the background and the text
            // colour, or a recycled row could keep the highlight of the row it last showed.
            vi.setBackgroundColor(0);

            int textcolor = ThemeUtils.getAttributeColor(activity, R.attr.categorylistcolor);
            text.setTextColor(textcolor);
        }

        return vi;
    }
}
