/*
 * Immutable tile data for the Home grid: both values are set once in the constructor, and image is
 * a drawable resource id like the ones HomeTest checks.
 */
package com.lorlavia.joinactivegroupsunlimit.Model;

/**
 * One Home tile: an image resource and its label.
 */
public class HomeModel {
    private final int image;
    private final String text;

    public HomeModel(int image, String text) {
        this.image = image;
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
