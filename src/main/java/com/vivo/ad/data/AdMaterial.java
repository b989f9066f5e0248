/*
 * Holds the creative's title and its logo and image URL lists as given.
 */
package com.vivo.ad.data;

import java.util.List;

/** The ad's creative: its title, logo and image URLs. */
public class AdMaterial {

    private final String title;
    private final List<String> logoUrls;
    private final List<String> imageUrls;

    /**
     * The lists are stored as passed, so they may be null when the server sent no array.
     */
    AdMaterial(String title, List<String> logoUrls, List<String> imageUrls) {
        this.title = title;
        this.logoUrls = logoUrls;
        this.imageUrls = imageUrls;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getLogoUrls() {
        return logoUrls;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
