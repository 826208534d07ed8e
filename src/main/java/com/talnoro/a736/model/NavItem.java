package com.talnoro.a736.model;

/**
 * One row of the drawer's book list; the drawer shows only its title.
 */
public class NavItem {
    public String mTitle;

    public NavItem(String title, String subtitle, int icon) {
        mTitle = title;
    }
}
