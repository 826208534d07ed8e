package com.talnoro.a736.backend;

import android.app.Activity;
import android.os.Bundle;

import com.talnoro.a736.entity.Data;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * HTTP request class, executed in background
 * 
 */
public class AppServRequest<T> {
	private Class<T> classType;
	private String requestUrl;
	private String requestType;
	private Bundle postParams;
	private Activity activity;

	/**
	 * The actual result containing all the remote service call returned data, of the specified T type
	 */
	private T result;

	/**
	 * AppServRequest constructor
	 *
	 * @param type Result type
	 * @param url Full request url
	 * @param rType Request type (POST/GET/etc.)
	 * @param params Post params (Bundle)
	 * @param a Current Activity instance
	 */
	public AppServRequest(Class<T> type, String url, String rType, Bundle params, Activity a) {
		this.classType = type;
		this.requestUrl = url;
		this.requestType = rType;
		this.postParams = params;
		this.activity = a;

		// Executing immediately
		execute();
	}

	private void execute() {
		int backCode; // Return code
		HttpURLConnection connection = null;

		try {
			URL url = new URL(requestUrl);
			connection = (HttpURLConnection) url.openConnection();
			// Each read may wait up to 60 s, and connecting may take another 60 s.
			connection.setReadTimeout(60000); // 60 sec
			connection.setConnectTimeout(60000); // 60 sec

			// Method
			connection.setRequestMethod(requestType);

			// Post data
			connection.setUseCaches(false);
			connection.setAllowUserInteraction(false);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Host", "www.hymnbooks.example");
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-ENG; rv:1.9,2,13) Gecko/20101203 Firefox/3.6.13 (.NET CLR 3.5.30729)");

			// Only an exact "POST" enables output; other methods send no body.
			if (requestType.equals("POST")) {
				connection.setDoOutput(true);
			} else {
				connection.setDoOutput(false);
			}

			// Build the request
			connection.connect();

			if (requestType.equals("POST")) {
				// Post the actual request params in json format
				OutputStream os = connection.getOutputStream();
				OutputStreamWriter wr = new OutputStreamWriter(os, "UTF-8");

				// The body is the toString of the value under "postData"; with null params an
				// empty body is still sent.
				if (postParams != null) {
					wr.write(postParams.getSerializable("postData").toString());
				}
				wr.flush();
				wr.close();
				os.close();
			}

			backCode = connection.getResponseCode();
			Data.log("Result code: " + backCode);

			// Successful request
			if (backCode == HttpURLConnection.HTTP_OK) {
				parseInputStream(connection.getInputStream());
			} else {
				Data.log("Request failed with code " + backCode);
			}
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void parseInputStream(InputStream inputStream) {
		Gson gson = new Gson();
		String json = null;

		try {
			json = readFully(inputStream);
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		// Nothing could be read, leave the result unset
		if (json == null) {
			return;
		}

		// Copy of the response text, read again to log a body that fails to parse
		InputStream newInputStream = new ByteArrayInputStream(json.getBytes());

		Reader reader = new InputStreamReader(inputStream);
		try {
			// Determine request json parse result type
			if (classType == null) {
				// A null classType parses as a List of Integer, an unchecked cast to T, so callers
				// should pass null only when T is that list type.
				result = gson.fromJson(json, new TypeToken<List<Integer>>() {}.getType());
			} else {
				// A parse failure leaves result null.
				result = gson.fromJson(json, classType);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Data.log("Response error: " + ex.getMessage());

			BufferedReader br = new BufferedReader(new InputStreamReader(newInputStream));

			String line = "";
			StringBuilder sb = new StringBuilder();
			try {
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			try {
				reader.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			Data.log("Incompatible json format! Text: " + sb.toString());
		}
	}

	/**
	 * Reads the whole input stream from the connection
	 * @param inputStream The input stream
	 * @return the inputs stream all the contents in a string
	 * @throws IOException
	 */
	private String readFully(InputStream inputStream) throws IOException {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // Reads in 1 KB chunks and holds the whole body in memory.
	    byte[] buffer = new byte[1024];
	    int length = 0;
	    while ((length = inputStream.read(buffer)) != -1) {
	        baos.write(buffer, 0, length);
	    }
	    // Decodes with the platform default charset, which is UTF-8 on Android.
	    return baos.toString();
	}

	/**
	 * Get the json parse result
	 *
	 * @return the parse result - T type
	 */
	public T get() {
		// Null when the connection failed, the code was not 200, or parsing failed.
		return result;
	}
}
