/*
 * Holds one RSVP link row as loaded from the server or the database; every getter returns "" in
 * place of null.
 */
package com.lu.linkedunion.ui.rsvp.model;

/**
 * RSVP link: a title and the page it opens.
 */
public class Rsvp {

    private String id = "";
    private String title = "";
    private String url = "";

    public Rsvp() {
    }

    public Rsvp(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public String getId() {
        return id != null ? id : "";
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getUrl() {
        return url != null ? url : "";
    }
}
