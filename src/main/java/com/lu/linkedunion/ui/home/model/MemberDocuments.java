/*
 * Holds one member document read from the server. Each getter returns "" in place of a null field,
 * so callers can compare values such as published to "1" directly.
 */
package com.lu.linkedunion.ui.home.model;

/**
 * Member document. published "1" means the document is locked for guests.
 */
public class MemberDocuments {

    private String id = "";
    private String title = "";
    private String short_description = "";
    private String image = "";
    /**
     * In spite of its name, this field carries the lock mark: "1" locks the document for guests.
     */
    private String published = "";
    private String category = "";

    public String getId() {
        return id != null ? id : "";
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getShort_description() {
        return short_description != null ? short_description : "";
    }

    public String getImage() {
        return image != null ? image : "";
    }

    public String getPublished() {
        return published != null ? published : "";
    }

    public String getCategory() {
        return category != null ? category : "";
    }
}
