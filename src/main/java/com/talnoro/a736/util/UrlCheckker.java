/*
 * Checks off the main thread whether a URL answers a GET with HTTP 200, and reports back through a
 * callback. exists() stores the URL and receiver on the checker and starts the task. On the main
 * thread, onPostExecute puts "url" and "exists" into a Bundle for processFinish.
 */
package com.talnoro.a736.util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.talnoro.a736.model.UrlCheckerInterface;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Simple class that is used for checking whether a URL exists (answers with HTTP 200)
 */
public class UrlCheckker {


    UrlCheckerInterface receiver;
    String actualUrl;

    public void exists(String url, UrlCheckerInterface urlChecker){
        MyTask task = new MyTask();
        this.actualUrl=url;
        receiver=urlChecker;
        task.execute(url);
    }

    public class MyTask extends AsyncTask<String, Void, Boolean>{
        public UrlCheckerInterface delegate=null;
        protected void onPreExecute(){
        }
        @Override
        protected void onPostExecute(Boolean result){
            Bundle bundle = new Bundle();
            delegate = receiver;
            bundle.putString("url", actualUrl);
            bundle.putBoolean("exists", result);
            delegate.processFinish(bundle);
        }
        @Override
        protected Boolean doInBackground(String... args){
            try {
                // This static setting affects every later HttpURLConnection in the process. With
                // it off, a redirect returns 3xx and counts as not existing.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con = (HttpURLConnection) new URL(args[0]).openConnection();
                con.setRequestMethod("GET");
                Log.d("sdkUtils", con.getResponseCode() + " " + args[0]);
                boolean exists = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
                con.disconnect();
                return exists;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

    }


}
