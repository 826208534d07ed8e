package com.talnoro.a736.backend;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.talnoro.a736.entity.Book;
import com.talnoro.a736.entity.Category;
import com.talnoro.a736.entity.Data;
import com.talnoro.a736.entity.RemoteBook;
import com.talnoro.a736.entity.RemoteBookCatalog;
import com.talnoro.a736.entity.RemoteBooks;
import com.talnoro.a736.entity.Song;
import com.talnoro.a736.util.Flags;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Data load background task
 * 
 */
public class AppDataTask extends BaseAsyncTask {
	/**
	 * The flag picks both the URL and the request; values are listed above doInBackground.
	 */
	private int requestFlag;
	
	private AppReceiver receiver;
	private Activity activity;
	private Bundle getParams;
	private String requestUrl;
	private ArrayList<Book> remoteBooks;
	private ArrayList<Book> loadedBooks;

	public AppDataTask(AppReceiver callback, int flag, Bundle bundle, Activity activity) {
		this.requestFlag = flag;
		this.receiver = callback;
		this.getParams = bundle;
		this.activity = activity;

		// A failure here is only logged, and the task still runs with whatever requestUrl holds.
		try {
			buildRequestUrl();
		} catch (UnsupportedEncodingException e) {
			Data.log("Error happened while creating the request...");
			e.printStackTrace();
		}
	}

	/**
	 * Request request type
	 * 1 => Load books
	 * 2 => Silently load books
	 * 3 => Load book
	 * 4 => Silently load book
	 * 5 => Load categories
	 * 6 => Silently load categories
	 */

	@Override
	protected Object doInBackground(Object[] params) {
		Bundle responseBundle = new Bundle();

		// Switch the request flag and fire the requests
		switch (requestFlag) {
			// Any other flag, including CATEGORIES and SILENT_CATEGORIES, makes no request and
			// returns an empty Bundle.
			case Flags.BOOKS:
				responseBundle = getBooksRequest();
				break;
			case Flags.SILENT_BOOKS:
				responseBundle = getSilentBooksRequest();
				break;
			// BOOK and SILENT_BOOK make the same request; they differ only in how onPostExecute
			// handles the result.
			case Flags.BOOK:
			case Flags.SILENT_BOOK:
				responseBundle = getBookRequest();
				break;
			default:
				break;
		}

		return responseBundle;
	}

	/**
	 * Build proper request URL based on request flag
	 *
	 * @throws UnsupportedEncodingException
	 */
	private void buildRequestUrl() throws UnsupportedEncodingException {
		// Starts empty, so flags without a case below leave the URL as "".
		requestUrl = "";
		switch (requestFlag) {
			case Flags.BOOKS:
			case Flags.SILENT_BOOKS:
				// Request to server for songbooks
				requestUrl = "https://www.hymnbooks.example/konyvek/enekeskonyvek.xml";
				break;
			case Flags.BOOK:
			case Flags.SILENT_BOOK:
				// Request to server for book
				requestUrl = ((Book) this.getParams.getSerializable("book")).getTextUrl();
				break;
		}
	}

	/**
	 * Perform XmlBooksRequest
	 *
	 * @return bundle
	 */
	private Bundle getBooksRequest() {
		Bundle bundle = new Bundle();

		// getSilentBooksRequest uses the same node lists, so keep both in step.
		String[] xmlMainNodes = new String[] {"books", "book"};
		String[] xmlChildNodes = new String[] {"name", "szoveg", "kotta", "hang", "nyelv"};

		RemoteBooks result = new XmlBooksRequest<RemoteBooks, RemoteBook>(	requestUrl, activity,
																						xmlMainNodes,
																						xmlChildNodes,
																						RemoteBooks.class,
																						RemoteBook.class).get();

		bundle.putSerializable("resultData", result);
		return bundle;
	}

	/**
	 * Perform XmlBookRequest
	 *
	 * @return bundle
	 */
	private Bundle getBookRequest() {
		Bundle bundle = new Bundle();

		// The loop in getSilentBooksRequest uses the same node lists, so keep both in step.
		String[] xmlMainNodes = new String[] {"content", "categories"};
		String[] xmlChildNodes = new String[] {"name", "cat", "music", "image"};
		String[] xmlValuesNodes = new String[] {"id", "name"};

		RemoteBookCatalog result =	new XmlBookRequest<RemoteBookCatalog, Song, Category>
																									(	requestUrl,
																										activity,
																										xmlMainNodes,
																										xmlChildNodes,
																										xmlValuesNodes,
																										RemoteBookCatalog.class,
																										Song.class,
																										Category.class).get();

		bundle.putSerializable("resultData", result);
		// The URL is returned with the result so the receiver knows which book the catalog came
		// from.
		bundle.putString("requestUrl", requestUrl);
		return bundle;
	}

	/**
	 * Perform an async load books request without displaying result on the screen
	 *
	 * @return bundle
	 */
	@SuppressWarnings("unchecked")
	private Bundle getSilentBooksRequest() {
		Bundle bundle = new Bundle();

		// Perform the basic request, get basic book info
		String[] xmlMainNodes = new String[] {"books", "book"};
		String[] xmlChildNodes = new String[] {"name", "szoveg", "kotta", "hang", "nyelv"};

		RemoteBooks remoteBooks =	new XmlBooksRequest<RemoteBooks, RemoteBook>(	requestUrl, activity,
																								xmlMainNodes,
																								xmlChildNodes,
																								RemoteBooks.class,
																								RemoteBook.class).get();
		// A catalog that could not be read leaves resultData unset, so nothing is saved.
		if (remoteBooks == null) {
			return bundle;
		}

		ArrayList<Book> resultBooks = new ArrayList<>();

		// Perform request for every result remote book
		String[] xmlMainNodesForBooks = new String[] {"content", "categories"};
		String[] xmlChildNodesForBooks = new String[] {"name", "cat", "music", "image"};
		String[] xmlValuesNodesForBooks = new String[] {"id", "name"};
		RemoteBookCatalog result;
		// One catalog request per book, run one after another on this background thread, so the
		// total time grows with the number of books.
		for (RemoteBook remoteBook : remoteBooks.getBooks()) {
			result =	new XmlBookRequest<RemoteBookCatalog, Song, Category>
																									(	remoteBook.getTextUrl(),
																										activity,
																										xmlMainNodesForBooks,
																										xmlChildNodesForBooks,
																										xmlValuesNodesForBooks,
																										RemoteBookCatalog.class,
																										Song.class,
																										Category.class).get();
			// A book that could not be read fails the whole refresh, so no book is lost.
			if (result == null) {
				return bundle;
			}

			// Each Book combines the list entry's metadata with the songs and categories from that
			// book's own catalog.
			resultBooks.add(new Book(	remoteBook.getName(), remoteBook.getTextUrl(),
										remoteBook.getMusicSheetUrl(), remoteBook.getSongUrl(),
										remoteBook.getLang(),
										result.getSongs(), result.getCategories()));
		}

		// Unlike flag 1, which stores RemoteBooks, this stores an ArrayList of Book, which is what
		// onPostExecute casts to for flag 2.
		bundle.putSerializable("resultData", resultBooks);
		return bundle;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		int resultType = requestFlag;
		// Logging is wrapped so that a missing or null resultData does not stop delivery to the
		// receiver.
		try {
			Data.log("AppDataTask parse response...");
			Data.log(((Bundle) result).getSerializable("resultData").toString());
		} catch (Exception e) {
			Data.log("Cannot retrieve request response: " + e.getMessage());
		}

		// Perform activity actions
		if (receiver != null) {
			// The flag is passed as the result code so the receiver can tell which request
			// finished.
			receiver.onHttpRequestResult(resultType, (Bundle) result);
		} else {
			// Without a receiver, only the silent books load result is saved
			if (requestFlag == Flags.SILENT_BOOKS) {
				ArrayList<Book> books = (ArrayList<Book>) ((Bundle) result).getSerializable("resultData");

				if (books != null) {
					Data.log("Silent books load succeed, saving the books");
					Data.log(books.toString());

					// Readers must use the same preference file and key, and commit writes
					// synchronously on the main thread.
					SharedPreferences.Editor editor = activity.getSharedPreferences("adv_perf_v2", Context.MODE_PRIVATE).edit();
					editor.putString("remote_books_v2", new Gson().toJson(books));
					editor.commit();
				} else {
					Data.log("Silent books load failed...");
				}
			}
		}
	}
}
