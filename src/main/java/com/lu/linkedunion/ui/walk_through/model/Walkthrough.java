package com.lu.linkedunion.ui.walk_through.model;

/**
 * One walkthrough page. For id "custom" the image is a drawable resource id written as a string,
 * otherwise a file name under API.PATH_FOR_WALK_THROUGH.
 */
public class Walkthrough {

    private String id = "";
    private String image = "";
    private String title = "";
    private String body = "";

    public Walkthrough() {
    }

    public Walkthrough(String id, String image, String title, String body) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.body = body;
    }

    public String getId() {
        return id != null ? id : "";
    }

    public String getImage() {
        return image != null ? image : "";
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getBody() {
        return body != null ? body : "";
    }
}
