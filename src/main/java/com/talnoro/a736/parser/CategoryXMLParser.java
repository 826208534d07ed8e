/*
 * SAX handler that turns each chapter element into a Category, using the element's id and name
 * attributes. startElement records both values, endElement adds the Category when the chapter
 * closes, and getCategories returns the accumulated list once parsing ends; text content is
 * ignored.
 */
package com.talnoro.a736.parser;

import com.talnoro.a736.entity.Category;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CategoryXMLParser extends DefaultHandler {

    private String name;
    private int id;
    private ArrayList<Category> categories;

    public CategoryXMLParser() {
        categories = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("chapter".equals(localName)) {
            name = attributes.getValue("name");
            id = parseID(attributes.getValue("id"));
        }
    }

    // Strips whitespace and '*' markers before parsing the numeric id
    private int parseID(String idstring){
        // A missing id attribute throws here on replaceAll, and an id made only of stars and
        // spaces leaves an empty string, so parseInt throws NumberFormatException; either ends the
        // parse. Example: ' 1*2 ' becomes '12', giving 12.
        StringBuilder sb = new StringBuilder();
         String str = idstring.replaceAll("\\s+", "");
        str = str.trim();
        for (int i = 0; i < str.length(); i++) {
            if(str.charAt(i)== ' ' || str.charAt(i)== '*'){
                continue;
            }
            sb.append(str.charAt(i));
        }


        return Integer.parseInt(sb.toString().trim());
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("chapter".equals(localName)) {
                categories.add(new Category(id,name));

        } else {
            name = null;
            id = 0;
        }
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

    }
}
