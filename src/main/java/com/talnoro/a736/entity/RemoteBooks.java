/*
 * Serializable wrapper around a list of remote books. The list is stored and returned by
 * reference, not copied, so callers share it.
 */
package com.talnoro.a736.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RemoteBooks implements Serializable {
    private ArrayList<RemoteBook> books;

    public RemoteBooks(ArrayList<RemoteBook> books) {
        this.books = books;
    }

    public ArrayList<RemoteBook> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<RemoteBook> books) {
        this.books = books;
    }

    @Override
    public String toString() {
        return "RemoteBooks{" +
                "books=" + books +
                '}';
    }
}
