package com.lu.linkedunion.ui.home.model;

/**
 * Menu item of the home grid, the side menu, member tools and the info list. type selects the
 * screen (see BaseActivity.navigationSelected); isLoggedIn is "1" or "0" for side-menu rows shown
 * only when logged in or logged out, and "" for rows that are always shown.
 */
public class Navigation {

    private String id = "";
    private String name = "";
    private String icon = "";
    private String type = "";
    private String url = "";
    private String isLoggedIn = "";

    public Navigation() {
    }

    public String getId() {
        return id != null ? id : "";
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getIcon() {
        return icon != null ? icon : "";
    }

    public String getType() {
        return type != null ? type : "";
    }

    public String getUrl() {
        return url != null ? url : "";
    }

    public String getIsLoggedIn() {
        return isLoggedIn != null ? isLoggedIn : "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIsLoggedIn(String isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }
}
