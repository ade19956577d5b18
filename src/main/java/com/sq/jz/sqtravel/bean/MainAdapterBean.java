/*
 * Immutable pair of an int icon value and its label, both set once in the constructor and only
 * read afterwards.
 */
package com.sq.jz.sqtravel.bean;

/**
 * 首页宫格: an icon and its label.
 */
public class MainAdapterBean {
    private int icon;
    private String name;

    public MainAdapterBean(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
