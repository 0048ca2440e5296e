/*
 * An immutable pair of an int id and its text, set once in the constructor and only read
 * afterwards.
 */
package com.tordabex.home.bean;

/**
 * One option of a drop-down list: an id and the text shown (and saved) for it.
 */
public class LanguageSettingsBean {
    private int id;
    private String context;

    public LanguageSettingsBean(int id, String context) {
        this.id = id;
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public String getContext() {
        return context;
    }
}
