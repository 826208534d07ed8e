/*
 * Displays the selected book through a drawer layout. The selection is read from the "adv_perf_v2"
 * preferences and matched against the text URLs in Data.books. The drawer holds one row per book
 * and a sorted category list for the current book, headed by an "all" entry with id -1. Each book
 * or category choice replaces PreferencesFragment in mainContent with the book identifier and
 * category id as arguments. The shared static indices in Saver carry the drawer selection across
 * the theme restart. The two static helpers size a ListView to fit every row.
 */
package com.talnoro.a736;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoro.a736.adapters.CategoryListAdapter;
import com.talnoro.a736.adapters.DrawerListAdapter;
import com.talnoro.a736.entity.Book;
import com.talnoro.a736.entity.Category;
import com.talnoro.a736.entity.Data;
import com.talnoro.a736.entity.Saver;
import com.talnoro.a736.fragments.PreferencesFragment;
import com.talnoro.a736.model.NavItem;
import com.talnoro.a736.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainActivity extends Activity {

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	ArrayList<Category> mCategories = new ArrayList<Category>();
	ListView mDrawerList;
	ListView mCategoryList;
	RelativeLayout mDrawerPane;
	DrawerListAdapter adapter;
	CategoryListAdapter categoriesAdapter;
	
	TextView bookTitle;
	TextView categoryTitle;
	
	Button profileSettings;
	Button profileThemes;

	String actualBookIdentifier;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setCorrectTheme(this);
		setContentView(R.layout.main_layout_2);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		
		SharedPreferences prefs = getSharedPreferences(
				"adv_perf_v2",
				Context.MODE_PRIVATE);
		// Holds a book text URL, not a BooksLoader identifier; every lookup below compares it with
		// getTextUrl.
		actualBookIdentifier = prefs.getString("selected_book_v2", null);
		Data.log("Selected book "+actualBookIdentifier);
		
		Data.log("Book is loaded, show it...");
		initialize();
	}

	public void onDestroy() {
		super.onDestroy();
	}


	private void initialize() {
		// Without loaded books, nothing below is set up and the layout stays unbound.
		if(Data.books==null)
			return;
		Book book=null;
		for(int i=0;i<Data.books.size();i++){
			// If several books share the text URL, the last one wins and Saver.actualMenuBook
			// keeps its index.
			if(actualBookIdentifier!=null && actualBookIdentifier.equals(Data.books.get(i).getTextUrl())){
				book=Data.books.get(i);
				Saver.actualMenuBook=i;
			}
			// One row is added per book in order, so a drawer position equals the index in
			// Data.books, which the book click handler relies on.
			mNavItems.add(new NavItem(Data.books.get(i).getName(), "", R.drawable.icon));
		}
		// A stored pick that matches no book, as when the catalog no longer lists it or the books
		// are LoaderActivity's bundled ones without a text URL, is dropped and the picker is shown
		// again.
		if(book==null){
			getSharedPreferences("adv_perf_v2", Context.MODE_PRIVATE).edit().remove("selected_book_v2").commit();
			startActivity(new Intent(this, BooksLoaderActivity.class));
			finish();
			return;
		}
		bookTitle=(TextView) findViewById(R.id.left_slide_book_title);
		categoryTitle=(TextView) findViewById(R.id.left_slide_category_title);
		updateTitles();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

		profileSettings = (Button) findViewById(R.id.profile_settings);
		//click action for settings item
		profileSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mDrawerPane);
				Intent intent = new Intent(); 
				Bundle bundle = new Bundle();
				// The extra named "identifier" carries the active book's language, not its URL.
				bundle.putString("identifier", Data.getActiveBook(actualBookIdentifier).getLang());
				intent.putExtras(bundle); 
				intent.setClass(getBaseContext(), SettingsDownloadActivity.class);
				startActivity(intent);
			}
		});


		profileThemes = (Button) findViewById(R.id.profile_themes);

		//sun icon while the dark theme is active, moon icon otherwise
		Drawable img = (ThemeUtils.isDarkThemeActive(this)) ? 
				getBaseContext().getResources().getDrawable(R.drawable.sun)
				: getBaseContext().getResources().getDrawable(R.drawable.moon);
		profileThemes.setBackground(img);

		//click action for themes item
		profileThemes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mDrawerPane);

				// Saves the opposite theme and restarts this activity, so onCreate applies it
				// through ThemeUtils.setCorrectTheme.
				final int resTheme = (ThemeUtils.isDarkThemeActive(MainActivity.this)) ? 
						R.style.LightTheme
						: R.style.DarkTheme;
				ThemeUtils.saveCurrentTheme(MainActivity.this, resTheme);

				Intent intent = new Intent(MainActivity.this, MainActivity.class);
				intent.addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});


		mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
		mDrawerList = (ListView) findViewById(R.id.navList);
		mCategoryList = (ListView) findViewById(R.id.categoryList);
		adapter = new DrawerListAdapter(this, mNavItems);
		mDrawerList.setAdapter(adapter);
		
		// Categories are sorted by getUname first and the "all" entry is inserted afterwards, so
		// it always stays at position 0; its label is Romanian when the language contains "ro",
		// otherwise Hungarian.
		if(book!=null && book.getCategories()!=null){
			for(int i=0;i<book.getCategories().size();i++){
				mCategories.add(book.getCategories().get(i));
			}
			
			Collections.sort(mCategories, new CategoryComparator());
			String allLabel = (Data.getActiveBook(actualBookIdentifier).getLang().contains("ro"))? getResources().getString(R.string.all_category_ro)
					: getResources().getString(R.string.all_category_hu);
			mCategories.add(0, new Category(-1, allLabel));
			
			categoriesAdapter=new CategoryListAdapter(this, R.layout.category_item, mCategories, this);
			mCategoryList.setAdapter(categoriesAdapter);
		}
		// Both drawer lists are sized to their full content, so the drawer pane shows every row
		// without the lists scrolling on their own.
		setListViewHeightBasedOnItems(mDrawerList);
		setListViewHeightBasedOnItems(mCategoryList);
		/*
		 * click on a book in the drawer
		 */
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SharedPreferences.Editor editor;
				SharedPreferences prefs = getSharedPreferences(
						"adv_perf_v2",
						Context.MODE_PRIVATE);
				editor = prefs.edit();
				// The new selection is persisted before the fragment is replaced, so a later
				// restart reopens this book.
				actualBookIdentifier = Data.books.get(position).getTextUrl();
				
				editor.putString("selected_book_v2", actualBookIdentifier);
				editor.commit();
				Saver.actualMenuBook=position;
				
				// Category -1 with select true makes selectItemFromDrawer rebuild the category
				// list for the new book.
				selectItemFromDrawer(actualBookIdentifier, -1, true);
				adapter.notifyDataSetChanged();
				updateTitles();
			}

		});

		/*
		 * click on a category in the drawer
		 */
		mCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores the list position, not the category id; selectItemFromDrawer converts the
				// position to an id.
				Saver.actualMenuCategory=position;
				selectItemFromDrawer(actualBookIdentifier, position, true);
				categoriesAdapter.notifyDataSetChanged();
			}

		});


		/*
		 * drawer toggle refreshing the options menu on open and close
		 */
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.android_hu_flag, R.string.drawer_open,
				R.string.drawer_close) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				Log.d(TAG, "onDrawerClosed: " + getTitle());
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// select is false because the category list for this book was already built above.
		selectItemFromDrawer(book.getTextUrl(), -1, false);
		// A second sizing pass that measures the rows at the list's current width.
		setListViewHeightBasedOnChildren(mDrawerList);
		setListViewHeightBasedOnChildren(mCategoryList);
		// Reapplies a category chosen before a restart; Saver is static, so the index survives
		// within the process. Passing a non -1 category does not rebuild the list.
		if (Saver.actualMenuCategory!=0) {
			selectItemFromDrawer(actualBookIdentifier, Saver.actualMenuCategory, true);
		}

	}
	
	private void updateTitles(){
		if(Data.getActiveBook(actualBookIdentifier).getLang().contains("ro")){
			bookTitle.setText(getResources().getString(R.string.book_title_ro));
			categoryTitle.setText(getResources().getString(R.string.category_title_ro));
		} else {
			bookTitle.setText(getResources().getString(R.string.book_title_hu));
			categoryTitle.setText(getResources().getString(R.string.category_title_hu));
		}
	}

	/**
	 * With -1 the categories come from book; otherwise position indexes Data.books.
	 */
	private void updateCategoryList(int position, Book book){
		// mCategories is the list object handed to the adapter on creation, so it is cleared and
		// refilled in place rather than replaced.
		mCategories.clear();
		if(position==-1){
			for(int i=0;i<book.getCategories().size();i++){
				mCategories.add(book.getCategories().get(i));
			}
			
		}else{
			for(int i=0;i<Data.books.get(position).getCategories().size();i++){
				mCategories.add(Data.books.get(position).getCategories().get(i));
			}
		}
		
		
		Collections.sort(mCategories, new CategoryComparator());
		String allLabel = (Data.getActiveBook(actualBookIdentifier).getLang().contains("ro"))? getResources().getString(R.string.all_category_ro)
				: getResources().getString(R.string.all_category_hu);
		mCategories.add(0, new Category(-1, allLabel));
		// Resets the saved category, since its old position would point into the previous book's
		// list.
		Saver.actualMenuCategory=0;
		categoriesAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnItems(mCategoryList);
	}
	
	
	public void toggleMenu(){
		if (mDrawerLayout.isDrawerOpen(Gravity.START)){
			mDrawerLayout.closeDrawer(Gravity.START);
		}else{
			mDrawerLayout.openDrawer(Gravity.START);
		}
	}

	/*
	 * this method initiates the fragment for the given book and category
	 */

	private void selectItemFromDrawer(String identifier, int category, boolean select) {

		Fragment fragment = new PreferencesFragment();

		FragmentManager fragmentManager = getFragmentManager();

		Bundle args = new Bundle();
		if(Data.books.size()>0){
			args.putString("identifier", identifier);
			if(category==-1){
				args.putInt("category", -1);
			}else{
				args.putInt("category", mCategories.get(category).getId());
			}
		}
		fragment.setArguments(args);

		fragmentManager.beginTransaction().replace(R.id.mainContent, fragment)
		.commit();

		mDrawerLayout.closeDrawer(mDrawerPane);
		// The category list is rebuilt only when a book, not a category, was chosen.
		if(category==-1 && select){
			Book book=null;
			for(int i=0;i<Data.books.size();i++){
				if(Data.books.get(i).getTextUrl().equals(identifier)){
					book=Data.books.get(i);
				}
			}
			if(book!=null){
				updateCategoryList(-1,book);
			}
		}
		

	}
	
	
	/**
	 * Measures each row, reusing the previous row view as the convert view. For example, 3 rows of
	 * 40 px with a 2 px divider give 3*40 + 2*2 = 124 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
	    ListAdapter listAdapter = listView.getAdapter(); 
	    if (listAdapter == null) {
	        // pre-condition
	        return;
	    }

	    int totalHeight = 0;
	    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
	    View view = null;
	    for (int i = 0; i < listAdapter.getCount(); i++) {

	        view = listAdapter.getView(i, view, listView);
	        if (i == 0){
	        	// Only the first inflated row gets layout params, because later rows reuse that
	        	// same view.
	        	view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	        }

	        view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
	        totalHeight += view.getMeasuredHeight();
	    }
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);
	}
	
	/**
	 * Like the method above, but inflates a fresh view per row and measures it with zero specs,
	 * which means unspecified size.
	 */
	public static boolean setListViewHeightBasedOnItems(ListView listView) {

	    ListAdapter listAdapter = listView.getAdapter(); 
	    if (listAdapter != null) {

	        int numberOfItems = listAdapter.getCount();

	        // Get total height of all items.
	        int totalItemsHeight = 0;
	        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
	            View item = listAdapter.getView(itemPos, null, listView);
	            item.measure(0, 0);
	            totalItemsHeight += item.getMeasuredHeight();
	        }

	        // Get total height of all item dividers.
	        int totalDividersHeight = listView.getDividerHeight() * 
	                (numberOfItems - 1);

	        // Set list height.
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        params.height = totalItemsHeight + totalDividersHeight;
	        listView.setLayoutParams(params);
	        listView.requestLayout();

	        return true;

	    } else {
	        // false tells the caller that no adapter was set and the height was left unchanged.
	        return false;
	    }

	}

	public class CategoryComparator implements Comparator<Category>{

		@Override
		public int compare(Category lhs, Category rhs) {
			// String.compareTo sorts by UTF-16 code order, so it is case-sensitive and uppercase
			// letters come before lowercase.
			return lhs.getUname().compareTo(rhs.getUname());
		}

	}

	/**
	 * Tag for the drawer-closed log message.
	 */
	private static String TAG = MainActivity.class.getSimpleName();
}
