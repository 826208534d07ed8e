package com.talnoro.a736.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is used for parsing xml using event.
 * It collects the songs and the categories of songs found in the parsed xml and provides API for getting them.
 */
public class SongXMLHandler extends DefaultHandler {
    String title;
    String category;
    String image;
    String music;
    Set<String> categories = new HashSet<>();
    List<Song> songs = new ArrayList<>();
    StringBuilder content;
    // True from a chapter's start tag to its end tag, so an element nested in it keeps the chapter.
    boolean inChapter;
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Matches on localName, which SAX fills in only when the parser is namespace-aware.
        if ("chapter".equals(localName)) {
            this.title = attributes.getValue("name");
            this.category = attributes.getValue("category");
            this.music = attributes.getValue("music");
            this.image = attributes.getValue("image");
            this.content = new StringBuilder();
            this.inChapter = true;
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (content != null) {
            content.append(ch, start, length);
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("chapter".equals(localName)) {
            int songImage = 0;
            int songMusic = 0;
            try {
                // A missing attribute also throws here and leaves 0. Each is parsed on its own.
                songImage = Integer.parseInt(image);
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
            try {
                songMusic = Integer.parseInt(music);
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
            // Ids are 1-based and follow the order of chapters in the document.
            Song song = new Song(songs.size() + 1, title, category, content.toString(), songImage, songMusic);
            songs.add(song);
            // A chapter without a category is listed under "".
            categories.add(category == null ? "" : category);
            inChapter = false;
        } else if (!inChapter) {
            // The end of any other element outside a chapter clears the pending chapter, so
            // characters() stops collecting until the next chapter starts.
            title = null;
            category = null;
            content = null;
            image = null;
            music = null;
        }
    }
    
    public List<Song> getSongs() {
        return songs;
    }
    
    public List<String> getCategories() {
        List<String> categoryList = new ArrayList<>();
        // "" is always present exactly once and sorts first, e.g. {"b","A"} gives ["", "A", "b"].
        if (!categories.contains("")) categoryList.add("");
        categoryList.addAll(categories);
        Collections.sort(categoryList, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareToIgnoreCase(t1);
            }
        });
        return categoryList;
    }
}
