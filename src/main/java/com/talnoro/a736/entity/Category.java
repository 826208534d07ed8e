package com.talnoro.a736.entity;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.ArrayList;

public class Category implements Serializable {
    private int id;
    private String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Called by reflection with the "id" and "name" attributes in that order.
     */
    public Category(ArrayList<String> params) {
        this.id = Integer.parseInt(params.get(0));
        this.name = params.get(1);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name with its accents stripped and its case kept, so "Ünnepek" sorts as "Unnepek".
     */
    public String getUname() {
        return Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
