/*
 * Builds the book list from bundled XML resources. defineBooks turns a string-array resource into
 * BookDef entries. loadFiles parses every resource listed by Files through processXml, which
 * appends song or category results to the shared data list, then joins song files to category
 * files and BookDefs by identifier and passes the Books to a new Data instance. Because data is
 * never cleared, a second loadFiles call on the same loader parses the files again and appends
 * duplicates.
 */
package com.talnoro.a736.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.talnoro.a736.R;
import com.talnoro.a736.entity.Book;
import com.talnoro.a736.entity.BookDef;
import com.talnoro.a736.entity.Category;
import com.talnoro.a736.entity.Data;
import com.talnoro.a736.entity.File;
import com.talnoro.a736.entity.Files;
import com.talnoro.a736.entity.XMLLoadData;
import com.talnoro.a736.parser.CategoryXMLParser;
import com.talnoro.a736.parser.SongXMLParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BooksLoader {

    private ArrayList<XMLLoadData> data;

    public BooksLoader() {
        this.data = new ArrayList<>();
    }

    public ArrayList<BookDef> defineBooks(Resources res, Activity ac) {
        String[] files = res.getStringArray(R.array.books);
        ArrayList<BookDef> list = new ArrayList<BookDef>();
        for (int i = 0; i < files.length; i++) {
            // Each entry is '#'-separated and needs at least three fields, or indexing throws
            // ArrayIndexOutOfBoundsException; only a third field of exactly '1' sets the flag, so
            // 'x#Name#1' gives true and 'x#Name#0' or 'x#Name#yes' gives false.
            String[] bookInfo = files[i].split("#");
            boolean avoidSong = bookInfo[2].equals("1");
            list.add(new BookDef(bookInfo[0], bookInfo[1], avoidSong));
        }
        return list;
    }

    public boolean loadFiles(ArrayList<BookDef> booksDefs, Activity ac) {
        ArrayList<File> files = new Files().getFiles();
        for (int i = 0; i < files.size(); i++) {
            processXml(ac.getResources().openRawResource(files.get(i).getResourceId()), files.get(i).getIdentifier(), files.get(i).isCategory(), files.get(i).getSoundPath());
        }
        ArrayList<Book> books = new ArrayList<>();
        // Only song entries produce books; each is paired with every category entry and every
        // BookDef sharing its identifier, so two matching BookDefs give two books, and a song file
        // with no matching BookDef yields no book.
        for (int i = 0; i < data.size(); i++) {
            XMLLoadData item = data.get(i);
            if(item.isCategory()){
                continue;
            }else{
                boolean found = false;
                for (int j = 0; j< data.size(); j++){
                    if(data.get(j).isCategory()){
                        if(data.get(j).getIdentifier().equals(item.getIdentifier())){
                            for(int k=0; k< booksDefs.size(); k++){
                                if(booksDefs.get(k).getIdentifier().equals(item.getIdentifier())) {
                                    // Categories and sound path come from the category file here,
                                    // not from the song file.
                                    books.add(new Book(
                                            booksDefs.get(k).getName(),
                                            item.getIdentifier(),
                                            booksDefs.get(k).isAvoidsong(),
                                            data.get(j).getCategories(),
                                            item.getSongs(),
                                            data.get(j).getSoundPath()));
                                            found = true;
                                }
                            }
                        }
                    }
                }
                // Books without a category file get an empty category list
                if(!found) {
                    // On this branch the sound path is the song file's own.
                    for (int k = 0; k < booksDefs.size(); k++) {
                        if (booksDefs.get(k).getIdentifier().equals(item.getIdentifier())) {
                            books.add(new Book(
                                    booksDefs.get(k).getName(),
                                    item.getIdentifier(),
                                    booksDefs.get(k).isAvoidsong(),
                                    new ArrayList<Category>(),
                                    item.getSongs(),
                                    item.getSoundPath()));
                        }
                    }
                }

            }
        }
        new Data(books);
        // Always reports success; files that failed to parse were only logged in processXml and
        // have no entry in data.
        return true;
    }

    private void processXml(InputStream in, String identifier, boolean category, String soundpath) {
        Log.d("asdutil", "process xml resource");

        // The resource stream is closed on every path.
        try (InputStream resource = in) {
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            SAXParser saxParser = saxParserFactory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            if(!category){
                SongXMLParser parser = new SongXMLParser();
            xmlReader.setContentHandler(parser);
            // The entry is added only after parse returns, so a file that throws midway
            // contributes nothing.
            InputSource inputSource = new InputSource(new InputStreamReader(in, "UTF-8"));
            xmlReader.parse(inputSource);
                data.add( new XMLLoadData(identifier,  parser.getSongs() , null , category, soundpath));
            }else{
                CategoryXMLParser parser = new CategoryXMLParser();
                xmlReader.setContentHandler(parser);
                InputSource inputSource = new InputSource(new InputStreamReader(in, "UTF-8"));
                xmlReader.parse(inputSource);
                data.add( new XMLLoadData(identifier,  null , parser.getCategories() , category, soundpath));
            }
        } catch (Exception e) {
            // Errors are swallowed per file: a failed song file drops its book, while a failed
            // category file sends its book to the empty-category branch.
            Log.e("asdutil", "error parsing xml", e);
        }

    }

}
