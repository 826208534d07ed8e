/*
 * Fills the navigation drawer with one row per NavItem, showing its mTitle. The row whose position
 * equals Saver.actualMenuBook gets the list_selector background and the active text colour from
 * the theme.
 */
package com.talnoro.a736.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnoro.a736.R;
import com.talnoro.a736.entity.Saver;
import com.talnoro.a736.model.NavItem;
import com.talnoro.a736.util.ThemeUtils;

import java.util.ArrayList;

/**
 * Navigation drawer list adapter
 * 
 */
public class DrawerListAdapter extends BaseAdapter {
	Context mContext;
	Activity activity;
	ArrayList<NavItem> mNavItems;

	/**
	 * DrawerListAdapter constructor
	 * @param activity The activity
	 * @param navItems Navigation list items
	 */
	public DrawerListAdapter(Activity activity, ArrayList<NavItem> navItems) {
		// The base context is used only to get the inflater; theme colours are read through the
		// activity.
		mContext = activity.getBaseContext();
		this.activity = activity;
		mNavItems = navItems;
	}

	@Override
	public int getCount() {
		return mNavItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mNavItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; the inflater is fetched again for each new row rather
			// than kept.
			convertView = inflater.inflate(R.layout.menu_book_item, null);
		}
		
		TextView titleView = (TextView) convertView.findViewById(R.id.book_name);
		titleView.setText(mNavItems.get(position).mTitle);
		
		// Set the colors based on actual position
		if (position == Saver.actualMenuBook) {
			int backgroundColor = ThemeUtils.getAttributeColor(activity, R.attr.list_selector);
			convertView.setBackgroundColor(backgroundColor);
			
			int textcolor = ThemeUtils.getAttributeColor(activity, R.attr.categorylistcoloractive);
			titleView.setTextColor(textcolor);
		} else {
			// The transparent background and normal colour are set explicitly so a reused row
			// loses an earlier highlight.
			convertView.setBackgroundColor(0);
			
			int textcolor = ThemeUtils.getAttributeColor(activity, R.attr.categorylistcolor);
			titleView.setTextColor(textcolor);
		}

		return convertView;
	}
}
