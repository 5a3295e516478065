package com.lu.linkedunion.ui.home.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery album. image is the cover and images the pictures of the full-screen pager, each a URL
 * or a file name under API.PATH_FOR_GALLERY.
 */
public class Gallery {

    private String id = "";
    private String name = "";
    private String galleryDescription = "";
    private String image = "";
    private List<String> images = new ArrayList<>();

    public String getId() {
        return id != null ? id : "";
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getGalleryDescription() {
        return galleryDescription != null ? galleryDescription : "";
    }

    public String getImage() {
        return image != null ? image : "";
    }

    /**
     * Never null; an album without pictures gives an empty list.
     */
    public List<String> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }
}
