/*
 * Holds one song parsed from text records: a name whose leading number becomes the id, a
 * comma-separated category list, newline-separated description lines, and two flags for whether
 * audio and an image exist. Both constructors fill the fields through the same private parsers.
 * The category and description setters also re-parse raw strings rather than taking lists. The
 * class is Serializable, so instances can be put into Android bundles or written with Java
 * serialization.
 */
package com.talnoro.a736.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class Song implements Serializable {
    private int id;
    private String name;
    private ArrayList<Integer> categories;
    private ArrayList<String> descriptions;
    private boolean hasSong;
    private boolean hasImage;

    /**
     * Only the exact value 1 sets a flag to true; 0, 2 or any other number gives false. The
     * argument order here (descriptions, hasImage, hasSong) differs from the list constructor.
     */
    public Song(String name, String categories, String descriptions, int hasImage, int hasSong) {
        this.name = name;
        this.id = extractID(name);
        this.categories = parseCategories(categories);
        this.descriptions = parseDescriptions(descriptions);
        this.hasSong = (hasSong == 1);
        this.hasImage = (hasImage == 1);
    }

    /**
     * Expects at least five entries in the order name, categories, hasSong, hasImage,
     * descriptions. A null or non-numeric flag entry becomes false instead of throwing, so "yes"
     * gives false just as null does.
     */
    public Song(ArrayList<String> params) {
        this.name = params.get(0);
        this.categories = parseCategories(params.get(1));
        if (params.get(2)!=null){
            try{
                this.hasSong=(Integer.parseInt(params.get(2))==1);
            }catch (NumberFormatException ex){
                this.hasSong=false;
            }
        }else{
            this.hasSong=false;
        }
        if (params.get(3)!=null) {
            try {
                this.hasImage = (Integer.parseInt(params.get(3)) == 1);
            } catch (NumberFormatException ex) {
                this.hasImage = false;
            }
        }else{
            this.hasImage=false;
        }
        this.descriptions = parseDescriptions(params.get(4));
        this.id=extractID(params.get(0));
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Integer> getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = parseCategories(categories);
    }

    public ArrayList<String> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = parseDescriptions(descriptions);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // Numbers marked with '*' have no song and are shifted by 900
    private int extractID(String name) {
        String current;
        boolean hasSong = true;
        // Only the text before the first dot counts, so "12*. Amazing" yields "12*". After
        // whitespace removal the star clears the flag and is dropped, leaving "12" and a result of
        // 912.
        current = name.split("\\.")[0];
        int value = 0;
        String number = "";
        current = current.replaceAll("\\s+", "").trim();
        for (int i = 0; i < current.length(); i++) {
            if (current.charAt(i) == '*') {
                hasSong = false;
            }

            if (current.charAt(i) != ' ' && current.charAt(i) != '*') {
                number += current.charAt(i);
            }
        }
        // Any other character before the first dot, or an empty prefix, makes Integer.parseInt
        // throw NumberFormatException, which propagates out of the constructor.
        value = Integer.parseInt(number.trim());
        if (!hasSong) {
            value += 900;
        }
        return value;
    }

    private boolean extractHasSong(String name) {
        String current;
        boolean result = true;
        current = name.split("\\.")[0];
        current = current.replaceAll("\\s+", "").trim();
        for (int i = 0; i < current.length(); i++) {
            if (current.charAt(i) == '*') {
                result = false;
            }

        }
        return result;
    }

    public boolean isHasSong() {
        return hasSong;
    }

    public void setHasSong(boolean hasSong) {
        this.hasSong = hasSong;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    /**
     * Splits on commas and strips spaces from each piece, so " 3, 7,,12" gives [3, 7, 12]. Empty
     * pieces are skipped and a null source yields an empty list, while any non-digit character
     * left in a piece makes parseInt throw.
     */
    private ArrayList<Integer> parseCategories(String source) {
        ArrayList<Integer> result = new ArrayList<>();
        if (source != null) {
            String[] integers = source.split(",");
            String current;
            String number;
            for (int i = 0; i < integers.length; i++) {
                current = integers[i];
                number = "";
                for (int j = 0; j < current.length(); j++) {
                    if (current.charAt(j) != ' ') {
                        number += current.charAt(j);
                    }
                }
                if (!number.equals("")) {
                    result.add(Integer.parseInt(number));
                }
            }
        }
        return result;
    }

    private ArrayList<String> parseDescriptions(String source) {
        // The pattern accepts both LF and CRLF endings, so "a\r\nb" gives [a, b] with no stray
        // carriage return; trailing empty lines are dropped by split.
        String[] array=source.split("\\r?\\n");
        ArrayList<String> result = new ArrayList<>(Arrays.asList(array));
        return result;
    }


    @Override
    public String toString() {
        return "Song{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", categories=" + categories +
                ", descriptions=" + descriptions +
                ", hasSong=" + hasSong +
                '}';
    }
}
