/*
 * Builds a fixed table of bundled raw resources when constructed and exposes it through getFiles.
 */
package com.talnoro.a736.entity;

import com.talnoro.a736.R;

import java.util.ArrayList;

public class Files {
    private ArrayList<File> files;

    public Files() {
        fillFiles();
    }

    /**
     * Each instance gets its own new list. Some identifiers appear twice, once for the main
     * resource and once with the category flag set, while others have no category entry, so a
     * lookup needs both the identifier and the flag. An empty sound path is stored as "".
     */
    private void fillFiles() {
        files = new ArrayList<>();
        files.add(new File("hu", R.raw.huxml, false, "Enekek"));
        files.add(new File("hu", R.raw.cathu, true, "Enekek"));
        files.add(new File("pf", R.raw.pfxml, false, ""));
        files.add(new File("pf", R.raw.catpf, true, ""));
        files.add(new File("uae", R.raw.uaehu, false, ""));
        files.add(new File("uae", R.raw.catuae, true, ""));
        files.add(new File("he", R.raw.hexml, false, "HE-Enekek"));
        files.add(new File("ro", R.raw.roxml, false, "IC-Enekek"));
        files.add(new File("ro", R.raw.catro, true, "IC-Enekek"));
        files.add(new File("rolic", R.raw.licurici, false, ""));
        files.add(new File("roexp", R.raw.exploratori, false, ""));
        files.add(new File("rocom", R.raw.companioni, false, ""));
        files.add(new File("rotin", R.raw.tineret, false, ""));
        files.add(new File("roami", R.raw.amicus, false, ""));
    }

    public ArrayList<File> getFiles() {
        return files;
    }
}
