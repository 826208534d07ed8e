package com.talnoro.a736.backend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.talnoro.a736.entity.Book;
import com.talnoro.a736.util.Flags;
import com.talnoro.a736.util.Network;

/**
 * App backend manager class for request links
 * 
 */
public class AppManager {
	/**
	 * Only the latest task is kept; starting a new load replaces the reference but does not cancel
	 * the earlier task.
	 */
	private AppDataTask appDataTask;
	private Context context;
	private Bundle bundle;
	/**
	 * Only the three-argument constructor sets this, and every load method needs it, so use that
	 * constructor before calling them.
	 */
	private Activity activity;

	/**
	 * AppManager constructor
	 * @param cx The context
	 * @param bundle Bundle
	 */
	public AppManager(Context cx, Bundle bundle) {
		this.context = cx;
		this.bundle = bundle;
	}

	/**
	 * AppManager constructor
	 * @param cx The context
	 * @param bundle Bundle
	 * @param a Current Activity instance
	 */
	public AppManager(Context cx, Bundle bundle, Activity a) {
		this.context = cx;
		this.bundle = bundle;
		this.activity = a;
	}

	/**
	 * Load all the remote books
	 * @param callback The activity broadcast callback
	 */
	public void loadBooks(AppReceiver callback) {
		// Without a network nothing runs, and the callback is never invoked.
		if (Network.isNetworkAvailable(activity)) {
			Bundle params = new Bundle();
			// The flag values must match the cases in AppDataTask.
			appDataTask = new AppDataTask(callback, Flags.BOOKS, params, activity);
			// doInBackground ignores its parameters, so the empty string carries nothing.
			appDataTask.fireOnExecute("");
		}
	}

	/**
	 * Load remote books in background, without receiver callback
	 */
	public void silentLoadBooks() {
		if (Network.isNetworkAvailable(activity)) {
			Bundle params = new Bundle();
			// A null receiver is what makes onPostExecute save the books instead of delivering
			// them.
			appDataTask = new AppDataTask(null, Flags.SILENT_BOOKS, params, activity);
			appDataTask.fireOnExecute("");
		}
	}

	/**
	 * Load remote book
	 * @param callback Request callback
	 * @param book Book
	 */
	public void loadBook(AppReceiver callback, Book book) {
		if (Network.isNetworkAvailable(activity)) {
			Bundle params = new Bundle();
			params.putSerializable("book", book);
			appDataTask = new AppDataTask(callback, Flags.BOOK, params, activity);
			appDataTask.fireOnExecute("");
		}
	}

	/**
	 * Load remote book silently (without receiver callback)
	 * @param book book
	 */
	public void silentLoadBook(Book book) {
		if (Network.isNetworkAvailable(activity)) {
			Bundle params = new Bundle();
			params.putSerializable("book", book);
			appDataTask = new AppDataTask(null, Flags.SILENT_BOOK, params, activity);
			appDataTask.fireOnExecute("");
		}
	}

	/**
	 * Load categories of a book
	 * @param callback Broadcast callback
	 * @param book Book
	 */
	public void loadCategories(AppReceiver callback, Book book) {
		if (Network.isNetworkAvailable(activity)) {
			Bundle params = new Bundle();
			params.putSerializable("book", book);
			appDataTask = new AppDataTask(callback, Flags.CATEGORIES, params, activity);
			appDataTask.fireOnExecute("");
		}
	}

	/**
	 * Silent load categories
	 * @param book Book
	 */
	public void silentLoadCategories(Book book) {
		if (Network.isNetworkAvailable(activity)) {
			Bundle params = new Bundle();
			params.putSerializable("book", book);
			appDataTask = new AppDataTask(null, Flags.SILENT_CATEGORIES, params, activity);
			appDataTask.fireOnExecute("");
		}
	}
}
