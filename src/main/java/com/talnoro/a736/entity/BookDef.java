/*
 * Plain holder for a book's name, identifier and avoidsong flag, with getters, setters and a
 * readable toString. Unlike Book, it carries no songs, categories or URLs and is not Serializable.
 */
package com.talnoro.a736.entity;

public class BookDef {
    private String name;
    private String identifier;
    private boolean avoidsong;

    /**
     * Sets all three fields, so no field is left at its default.
     */
    public BookDef(String name, String identifier, boolean avoidsong) {
        this.name = name;
        this.identifier = identifier;
        this.avoidsong = avoidsong;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public boolean isAvoidsong() {
        return avoidsong;
    }

    public void setAvoidsong(boolean avoidsong) {
        this.avoidsong = avoidsong;
    }

    @Override
    public String toString() {
        return "BookDef{" +
                "name='" + name + '\'' +
                ", identifier='" + identifier + '\'' +
                ", avoidsong=" + avoidsong +
                '}';
    }
}
