package com.lu.linkedunion.ui.home.model;

/**
 * News item. file is an image URL or a file name under API.PATH_FOR_NEWS_IMAGES; url is the page
 * opened on tap.
 */
public class News {

    private String id = "";
    private String title = "";
    private String news_table = "";
    private String file = "";
    private String url = "";

    public String getId() {
        return id != null ? id : "";
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getNews_table() {
        return news_table != null ? news_table : "";
    }

    public String getFile() {
        return file != null ? file : "";
    }

    public String getUrl() {
        return url != null ? url : "";
    }
}
