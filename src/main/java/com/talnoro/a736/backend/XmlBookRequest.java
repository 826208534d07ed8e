/*
 * Downloads an XML document from a URL and turns its first book element into one object of type B,
 * built from two lists. The first list holds CT objects made from the children of content
 * sections. The second holds CG objects made from the children of categories sections. All of this
 * work runs inside the constructor, so the download and parse are finished when it returns, and
 * get() then hands back the built object. Every object is created by reflection through a public
 * constructor that takes ArrayLists. Callers choose the classes and the attribute names, and this
 * class supplies only the string values.
 */
package com.talnoro.a736.backend;

import android.app.Activity;

import com.talnoro.a736.entity.Data;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * B is the finished result, CT a content item and CG a category item, and each needs the public
 * constructors that execute looks up by reflection.
 */
public class XmlBookRequest<B, CT, CG> {
    private String requestUrl;
    private Activity activity;
    private String[] tags;
    /**
     * Attribute names read from each content child, in the order their values are passed to the CT
     * constructor.
     */
    private String[] contentAttributes;
    /**
     * Attribute names read from each category child, in the order their values are passed to the
     * CG constructor.
     */
    private String[] categoryAttributes;
    private Class<B> classType;
    private Class<CT> contentClass;
    private Class<CG> categoryClass;
    /**
     * Stays null when a checked exception is caught or when the document has no book element.
     */
    private B result;

    public XmlBookRequest(String requestUrl, Activity activity,
                          String[] tags, String[] contentAttributes,
                          String[] categoryAttributes,
                          Class<B> classType, Class<CT> contentClass, Class<CG> categoryClass) {
        this.requestUrl = requestUrl;
        this.activity = activity;
        this.tags = tags;
        this.contentAttributes = contentAttributes;
        this.categoryAttributes = categoryAttributes;
        this.classType = classType;
        this.contentClass = contentClass;
        this.categoryClass = categoryClass;

        // Runs synchronously, so building this object blocks on the network and the parser.
        execute();
    }

    /**
     * Uses the class's no-argument constructor and throws if it has none or it cannot be accessed.
     */
    CT createContentClass(Class<CT> clazz) throws IllegalAccessException, InstantiationException
    {
        return clazz.newInstance();
    }

    CG createCategoryClass(Class<CG> clazz) throws IllegalAccessException, InstantiationException
    {
        return clazz.newInstance();
    }

    /**
     * Fills result or leaves it null. Checked exceptions are printed and swallowed, while
     * unchecked ones, such as a null attribute array, propagate out of the constructor.
     */
    private void execute() {



        try {
           // Data.log prints only while Data.loadEnabled is true.
           Data.log("Executing request " + requestUrl);

            URL url = new URL(requestUrl);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            Document doc;
            // The stream is closed once parsed, whether parsing succeeds or not.
            try (InputStream in = url.openStream()) {
                doc = db.parse(new InputSource(in));
            }
            // Merges adjacent text nodes, so getTextContent on each item returns one joined
            // string.
            doc.getDocumentElement().normalize();

            //parsing book tag
            NodeList bookTagElements  = doc.getElementsByTagName("book");
            // A missing book element is not treated as an error: the method returns early and
            // get() yields null.
            if (bookTagElements.getLength() == 0) {
                Data.log("There are no items");
                return;
            }
            // Only the first book element is used, and any later ones are ignored.
            Node bookTag = bookTagElements.item(0);

            ArrayList<CT> contentObjects = new ArrayList<CT>();
            ArrayList<CG> categoryObjects = new ArrayList<CG>();

            //going through nodes
            for (int i = 0; i < bookTag.getChildNodes().getLength(); i++) {
                Node nNode = bookTag.getChildNodes().item(i);
                ArrayList<String> allParams = new ArrayList<String>();
                if (nNode.getNodeName().equals("content")) {
                    NodeList contentNodes = nNode.getChildNodes();
                    for (int j = 0; j < contentNodes.getLength(); j++) {
                        Node contentNode = contentNodes.item(j);
                        // Whitespace text and comment nodes return null from getAttributes, so
                        // only element children produce items.
                        if (contentNode == null || contentNode.getAttributes() == null) continue;
                        // Absent attributes are stored as null, so each value keeps the position
                        // of its name in contentAttributes.
                        for (int k = 0; k < contentAttributes.length; k++) {
                            if (contentNode.getAttributes().getNamedItem(contentAttributes[k]) != null) {
                                allParams.add(k, contentNode.getAttributes().getNamedItem(contentAttributes[k]).getNodeValue());
                            } else {
                                allParams.add(k, null);
                            }
                        }
                        // The node's text and its child index j come after the attributes. With
                        // contentAttributes {"id","title"}, the values sit at positions 0 and 1,
                        // the text at 2 and j as a string at 3. The index j counts every child
                        // node, including whitespace text, so in indented XML the first element is
                        // usually at 1, not 0.
                        allParams.add(contentAttributes.length, contentNode.getTextContent());
                        allParams.add(contentAttributes.length + 1, "" + j);
                        // allParams.getClass() is ArrayList.class, so CT needs a public
                        // constructor taking ArrayList. Without one, NoSuchMethodException ends
                        // the whole request with a null result.
                        contentObjects.add(contentClass.getConstructor(allParams.getClass()).newInstance(allParams));
                    }
                } else if (nNode.getNodeName().equals("categories")) {
                    NodeList categoryNodes = nNode.getChildNodes();
                    for (int j = 0; j < categoryNodes.getLength(); j++) {
                        Node categoryNode = categoryNodes.item(j);
                        if (categoryNode == null || categoryNode.getAttributes() == null) continue;
                        // Category items get attribute values only, with no text or index
                        // appended.
                        for (int k = 0; k < categoryAttributes.length; k++) {
                            if (categoryNode.getAttributes().getNamedItem(categoryAttributes[k]) != null) {
                                allParams.add(k, categoryNode.getAttributes().getNamedItem(categoryAttributes[k]).getNodeValue());
                            } else {
                                allParams.add(k, null);
                            }
                        }
                        categoryObjects.add(categoryClass.getConstructor(allParams.getClass()).newInstance(allParams));
                    }
                }
            }

            // B needs a public constructor taking two ArrayLists, contents first and categories
            // second. Either list may be empty if the book element had no matching section.
            result = classType.getConstructor(contentObjects.getClass(), categoryObjects.getClass()).newInstance(contentObjects, categoryObjects);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless execute reached the final assignment.
     */
    public B get() {
        return result;
    }
}
