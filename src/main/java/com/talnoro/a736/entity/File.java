package com.talnoro.a736.entity;

public class File {
    private String identifier;
    private int hexa;
    private boolean category;
    private String soundPath;

    public File(String identifier, int hexa, boolean category, String soundPath) {
        this.identifier = identifier;
        this.hexa = hexa;
        this.category = category;
        this.soundPath = soundPath;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getHexa() {
        return hexa;
    }

    public void setHexa(int hexa) {
        this.hexa = hexa;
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
        return "{" +
                "identifier:'" + identifier + '\'' +
                ", hexa:" + hexa +
                ", category:" + category +
                ", soundPath:" + soundPath +
                '}';
    }
}
