/*
 * Holds one member discount read from the server. Each getter replaces a null field with "", so
 * callers can compare values such as isLocked without a null check.
 */
package com.lu.linkedunion.ui.home.model;

/**
 * Member discount. isLocked "1" means guests are sent to log in instead of the offer.
 */
public class MemberDiscount {

    private String id = "";
    private String title = "";
    private String short_description = "";
    private String image = "";
    /**
     * A lock exists only when this value is the string "1"; "" or any other value leaves the item
     * open.
     */
    private String isLocked = "";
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

    public String getIsLocked() {
        return isLocked != null ? isLocked : "";
    }

    public String getCategory() {
        return category != null ? category : "";
    }
}
