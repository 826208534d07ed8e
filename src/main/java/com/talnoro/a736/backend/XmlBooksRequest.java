/*
 * Downloads an XML document, finds the first element named by tags[0], and builds one L object
 * from each of that element's children. It then wraps the list of L objects in a T. Each L
 * receives its attribute values in the order given by attributes, followed by the child's text and
 * position when getContent is set. The whole fetch runs in the constructor, and get() returns the
 * outcome, or null when a checked exception was caught or the root was missing.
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
 * T is the wrapper built from the list and L the per-node item, and both are created through
 * public constructors that take an ArrayList.
 */
public class XmlBooksRequest<T, L> {
    private String requestUrl;
    private String[] tags;
    /**
     * When true, each item's list also carries the node's text and its child index.
     */
    private boolean getContent = false;
    private String[] attributes;
    private Activity activity;
    private Class<T> classType;
    private Class<L> nodeClassType;
    private T result;

    /**
     * Leaves getContent false, so items receive attribute values only.
     */
    public XmlBooksRequest(String requestUrl, Activity activity, String[] tags, String[] attributes, Class<T> classType, Class<L> nodeClassType) {
        this.requestUrl = requestUrl;
        this.activity = activity;
        this.tags = tags;
        this.attributes = attributes;
        this.classType = classType;
        this.nodeClassType = nodeClassType;

        execute();
    }

    public XmlBooksRequest(String requestUrl, Activity activity, String[] tags, String[] attributes, Class<T> classType, Class<L> nodeClassType, boolean getContent) {
        this.requestUrl = requestUrl;
        this.activity = activity;
        this.tags = tags;
        this.attributes = attributes;
        this.classType = classType;
        this.nodeClassType = nodeClassType;
        this.getContent = getContent;

        execute();
    }

    /**
     * Creates an L through its no-argument constructor, apart from the reflective ArrayList path
     * used in execute.
     */
    L createContents(Class<L> clazz) throws IllegalAccessException, InstantiationException
    {
        return clazz.newInstance();
    }

    private void execute() {

        try {
            Data.log("Executing request " + requestUrl);

            URL url = new URL(requestUrl);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            Document doc;
            // The stream is closed once parsed, whether parsing succeeds or not.
            try (InputStream in = url.openStream()) {
                doc = db.parse(new InputSource(in));
            }
            doc.getDocumentElement().normalize();

            //parsing booksTag
            NodeList bookTagElements  = doc.getElementsByTagName(tags[0]);
            if (bookTagElements.getLength() == 0) {
                Data.log("There are no items");
                return;
            }
            Node bookTag = bookTagElements.item(0);

            ArrayList<L> contents = new ArrayList<L>();

            //going through nodes
            for (int i = 0; i < bookTag.getChildNodes().getLength(); i++) {
                Node nNode = bookTag.getChildNodes().item(i);
                // Skips whitespace text and other non-element children, which have no attribute
                // map.
                if (nNode.getAttributes() == null) continue;
                // A fresh list per child, so each item receives only its own values.
                ArrayList<String> allParams = new ArrayList<String>();

                // For example, attributes {"name","textUrl","musicSheetUrl","songUrl","lang"} give
                // five values in that order, with nulls for absent ones. That matches what
                // RemoteBook's list constructor reads at positions 0 to 4.
                for (int k = 0; k < attributes.length; k++) {
                    if (nNode.getAttributes().getNamedItem(attributes[k]) != null) {
                        allParams.add(k, nNode.getAttributes().getNamedItem(attributes[k]).getNodeValue());
                    } else {
                        allParams.add(k, null);
                    }
                }
                if (getContent) {
                    allParams.add(attributes.length, nNode.getTextContent());
                    // The index i counts every child of the root, including skipped text nodes, so
                    // it is not a count of items.
                    allParams.add(attributes.length + 1, "" + i);
                }

                // L needs a public constructor taking ArrayList, since allParams.getClass() is
                // ArrayList.class.
                contents.add(nodeClassType.getConstructor(allParams.getClass()).newInstance(allParams));
            }

            // T needs a public constructor taking one ArrayList, and an empty list is passed if
            // the root had no element children.
            result = classType.getConstructor(contents.getClass()).newInstance(contents);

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

    public T get() {
        return result;
    }
}
