/*
 * Shows a book picker on launch unless an earlier pick can be reused. The "actual_book"
 * preferences hold the chosen book identifier and the app version seen on the last launch. A
 * version change always shows the picker. An unchanged version with a stored book opens
 * MainActivity directly, with Data.autoloaded set to true. The picker loads books into Data.books
 * through BooksLoader, splits them over two lists, and saves the tapped book's identifier before
 * opening MainActivity.
 */
package com.talnoro.a736;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talnoro.a736.adapters.BookListAdapter;
import com.talnoro.a736.entity.Book;
import com.talnoro.a736.entity.Data;
import com.talnoro.a736.util.BooksLoader;
import com.talnoro.a736.util.ThemeUtils;

import java.util.ArrayList;

public class LoaderActivity extends Activity{

	private ArrayList<Book> books;
	private ListView booklist;
	private ListView booklist2;
	/**
	 * Number of books in the top list; the rest go to the second list.
	 */
	private int bookLimit=5;
	private BooksLoader booksLoader;
	private BookListAdapter bookListAdapter;
	private BookListAdapter bookListAdapter2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setCorrectTheme(this);
		setContentView(R.layout.loader);
		SharedPreferences prefs = getSharedPreferences("actual_book", MODE_PRIVATE);
		// Read under the same key that clickListener writes.
		String actualBookIdentifier = prefs.getString("identifer", null);
		String oldVersion = prefs.getString("version", null);
		String actualVersion=null;
		PackageInfo pInfo=null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.e("sdkutils","actual: "+pInfo.versionName);
		Log.e("sdkutils","saved: "+oldVersion);
		if (pInfo != null) {
			actualVersion=pInfo.versionName;
		}
		// A stored version that differs from the running one means the app was updated, so the
		// stored book is ignored and the picker is shown.
		if(pInfo!=null && oldVersion!=null && !oldVersion.equals(actualVersion)){

			SharedPreferences preferences = getSharedPreferences("actual_book",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("version", actualVersion);
			editor.commit();
			Data.autoloaded=false;
			initialize();
		}else{
			// The version is written here too, so on a first launch (no stored version) later
			// launches have something to compare against.
			SharedPreferences preferences = getSharedPreferences("actual_book",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("version", actualVersion);
			editor.commit();
			if(actualBookIdentifier!=null){
				Data.autoloaded=true;
				goToLive();

			}else{
				Data.autoloaded=false;
				initialize();
			}
		}


		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void initialize(){
		booksLoader = new BooksLoader();
		booksLoader.loadFiles(booksLoader.defineBooks(getResources(), this), this);
		// books is taken from Data.books after loading, so the click handler indexes the same list
		// the two adapters were split from.
		books = Data.books;
		booklist = (ListView) findViewById(R.id.book_list);
		booklist2 = (ListView) findViewById(R.id.book_list_2);
		ArrayList<Book> topBooks = new ArrayList<>();
		ArrayList<Book> bottomBooks = new ArrayList<>();
		// For example, 8 books with bookLimit 5 put indexes 0 to 4 in the top list and 5 to 7 in
		// the bottom one.
		for (int i = 0; i < books.size(); i++) {
			if (i < bookLimit) {
				topBooks.add(books.get(i));
			} else {
				bottomBooks.add(books.get(i));
			}
		}
		bookListAdapter = new BookListAdapter(getBaseContext(), R.layout.book_item, topBooks, this);
		booklist.setAdapter(bookListAdapter);
		bookListAdapter2 = new BookListAdapter(getBaseContext(), R.layout.book_item, bottomBooks, this);
		booklist2.setAdapter(bookListAdapter2);
		setListeners();
		setLoadedState();
	}

	private void goToLive(){
		startActivity(new Intent(this, MainActivity.class));
	}


	private void setListeners(){

		booklist.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				clickListener(position);

			}
		});
		booklist2.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Positions in the bottom list are shifted by the top list's size, so with 5 top
				// books, bottom row 2 maps to books index 7.
				clickListener(bookListAdapter.getCount()+position);
			}
		});
	}

	private void clickListener(int position){
		SharedPreferences prefs = getSharedPreferences("actual_book", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("identifer", books.get(position).getIdentifier());
		editor.commit();
		goToLive();
	}

	/**
	 * Called once the lists are filled, to swap the progress bar for the two lists.
	 */
	public void setLoadedState(){
		ProgressBar progressBar=(ProgressBar)findViewById(R.id.loader);
		progressBar.setVisibility(View.GONE);
		booklist.setVisibility(View.VISIBLE);
		booklist2.setVisibility(View.VISIBLE);
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
