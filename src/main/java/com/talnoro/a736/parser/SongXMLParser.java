package com.talnoro.a736.parser;

import com.talnoro.a736.entity.Song;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one Song per "chapter" element. The song's description is the text
 * collected inside that chapter.
 */
public class SongXMLParser extends DefaultHandler {

private StringBuilder descriptions;
    private ArrayList<Song> songs;
    private  String name;
    private  String music;
    private  String image;
    private  String categories;
    // True from a chapter's start tag to its end tag, so an element nested in it keeps the chapter.
    private  boolean inChapter;
    public SongXMLParser(){
        songs = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if("chapter".equals(localName)){
            name = attributes.getValue("name");
            categories = attributes.getValue("cat");
            music = attributes.getValue("music");
            image = attributes.getValue("image");
            // A fresh buffer per chapter keeps text from the previous chapter from carrying over.
            descriptions = new StringBuilder();
            inChapter = true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The buffer is null before the first chapter and after any non-chapter end tag outside a
        // chapter, so text there is dropped.
        if (descriptions != null) {
            // The parser may deliver one text node in several chunks, so each chunk is appended.
            for (int i = start; i < start + length; i++) {
                descriptions.append(ch[i]);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if( "chapter".equals(localName)){
            int imageN = 0;
            int musicN = 0;
            // parseInt also throws on null, so a missing attribute gives 0. Each is parsed on its
            // own: image="x", music="5" stores 0 and 5.
            try {
                imageN = Integer.parseInt(image);
            } catch( NumberFormatException e) {
                System.out.println( "Could not parse " + e);
            }
            try {
                musicN = Integer.parseInt(music);
            } catch( NumberFormatException e) {
                System.out.println( "Could not parse " + e);
            }
            songs.add(new Song(name, categories, descriptions.toString(), imageN, musicN));
            inChapter = false;
        }else if(!inChapter){
            name =null;
            categories = null;
            descriptions = null;
            image = null;
            music = null;
        }

    }

    public ArrayList<Song> getSongs() {
        return songs;
    }
}
