/*
 * Describes one bundled raw resource: an identifier, its Android resource id, whether it holds
 * category data, and a sound path string.
 */
package com.talnoro.a736.entity;

public class File {
    private String identifier;
    private int resourceId;
    /**
     * Marks a category resource. One identifier may appear once with false and once with true.
     */
    private boolean category;
    private String soundPath;

    public File(String identifier, int resourceId, boolean category, String soundPath) {
        this.identifier = identifier;
        this.resourceId = resourceId;
        this.category = category;
        this.soundPath = soundPath;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isCategory() {
        return category;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    @Override
    public String toString() {
        // Writes a brace-delimited key:value form of all four fields.
        return "{" +
                "identifier:'" + identifier + '\'' +
                ", resourceId:" + resourceId +
                ", category:" + category +
                ", soundPath:" + soundPath +
                '}';
    }
}
