/*
 * Checks how Song and the XML handlers turn text into songs and categories, using worked inputs.
 * The parse helper feeds a string to a fresh SAX reader with the given handler, and each parser is
 * read back after the whole document ends. Flags, categories and descriptions are checked for both
 * Song constructors: the five-value one and the one taking the catalog's attribute list.
 */
package com.talnoro.a736;

import com.talnoro.a736.entity.Category;
import com.talnoro.a736.entity.Song;
import com.talnoro.a736.parser.CategoryXMLParser;
import com.talnoro.a736.parser.SongXMLParser;
import com.talnoro.a736.util.SongXMLHandler;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules by which songs and categories are read: from the catalog's attributes and from the
 * bundled XML files.
 */
public class SongParsingTest {

    private static void parse(DefaultHandler handler, String xml) throws Exception {
        // A new reader per call keeps handlers from sharing parser state; any parse error surfaces
        // as an exception that fails the test.
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void theNumberBeforeTheDotIsTheIdAndAStarAddsNineHundred() {
        assertEquals(12, new Song("12. Title", "", "", 0, 0).getId());
        // Spaces are dropped before the dot, so "1 2*" becomes 12 starred, and the star adds 900:
        // 12 + 900 = 912.
        assertEquals(912, new Song("1 2*. Title", "", "", 0, 0).getId());
    }

    @Test
    public void categoriesSkipSpacesAndEmptyEntries() {
        // " 3, ,7" splits on commas, trims each part and skips the blank one; null categories give
        // an empty list.
        assertEquals(Arrays.asList(3, 7), new Song("1. a", " 3, ,7", "", 0, 0).getCategories());
        assertEquals(new ArrayList<Integer>(), new Song("1. a", null, "", 0, 0).getCategories());
    }

    @Test
    public void descriptionsSplitOnEitherLineEnd() {
        // Both \r\n and \n end a line, leaving no stray \r.
        assertEquals(Arrays.asList("a", "b", "c"), new Song("1. a", "", "a\r\nb\nc", 0, 0).getDescriptions());
    }

    @Test
    public void onlyTheValueOneSetsAFlag() {
        // The fourth value, 2, leaves the image flag false; the fifth, 1, sets the song flag.
        Song song = new Song("1. a", "", "", 2, 1);
        assertFalse(song.isHasImage());
        assertTrue(song.isHasSong());
    }

    @Test
    public void theCatalogsAttributeListTakesMusicBeforeImageAndReadsBadFlagsAsFalse() {
        // The list holds name, categories, music, image and description in that order; "5*" gives
        // 5 + 900 = 905.
        Song song = new Song(new ArrayList<>(Arrays.asList("5*. a", "1,2", "1", "0", "x\ny")));
        assertEquals(905, song.getId());
        assertTrue(song.isHasSong());
        assertFalse(song.isHasImage());
        assertEquals(Arrays.asList("x", "y"), song.getDescriptions());

        // A null or any value other than "1" reads as false rather than failing.
        Song bad = new Song(new ArrayList<>(Arrays.asList("1. a", null, "yes", null, "")));
        assertFalse(bad.isHasSong());
        assertFalse(bad.isHasImage());
    }

    @Test
    public void songFileChaptersBecomeSongs() throws Exception {
        SongXMLParser parser = new SongXMLParser();
        // The second chapter's image="x" is not "1", so that flag stays false.
        parse(parser, "<book><chapter name=\"1. One\" cat=\"1,2\" music=\"1\" image=\"1\">first\nline</chapter>"
                + "<chapter name=\"2. Two\" cat=\"2\" music=\"1\" image=\"x\">second</chapter></book>");

        List<Song> songs = parser.getSongs();
        assertEquals(2, songs.size());
        assertEquals("1. One", songs.get(0).getName());
        assertEquals(Arrays.asList(1, 2), songs.get(0).getCategories());
        assertEquals(Arrays.asList("first", "line"), songs.get(0).getDescriptions());
        assertTrue(songs.get(0).isHasSong() && songs.get(0).isHasImage());
        assertTrue(songs.get(1).isHasSong());
        assertFalse(songs.get(1).isHasImage());
    }

    @Test
    public void aChapterWithANestedElementIsStillASong() throws Exception {
        // Text around the nested <b> element joins into one line for both SongXMLParser and
        // SongXMLHandler.
        String xml = "<book><chapter name=\"1. One\" music=\"1\" image=\"1\">first <b>bold</b> line</chapter></book>";
        SongXMLParser parser = new SongXMLParser();
        parse(parser, xml);
        assertEquals(Arrays.asList("first bold line"), parser.getSongs().get(0).getDescriptions());

        SongXMLHandler handler = new SongXMLHandler();
        parse(handler, xml);
        assertEquals("first bold line", handler.getSongs().get(0).getContent());
    }

    @Test
    public void categoryFileChaptersBecomeCategoriesWithSpacesAndStarsDropped() throws Exception {
        CategoryXMLParser parser = new CategoryXMLParser();
        // Category ids drop spaces and the star, so " 1 2*" gives 12, with no 900 added as song
        // ids get.
        parse(parser, "<categories><chapter id=\" 1 2*\" name=\"Reggel\"/><chapter id=\"3\" name=\"Este\"/></categories>");

        List<Category> categories = parser.getCategories();
        assertEquals(2, categories.size());
        assertEquals(12, categories.get(0).getId());
        assertEquals("Reggel", categories.get(0).getName());
        assertEquals(3, categories.get(1).getId());
    }
}
