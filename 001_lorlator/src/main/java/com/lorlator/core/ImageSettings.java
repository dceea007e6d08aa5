package com.lorlator.core;

/**
 * Where the site's images are served: the path that image file names are appended to.
 */
public final class ImageSettings {

    private final String imagePath;

    public ImageSettings(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    /** The same as {@link #getImagePath()}, under the name that the catalog home page calls. */
    public String getImageFolder() {
        return imagePath;
    }

    /** The URL of the image file of the name. */
    public String getImagePath(String name) {
        return imagePath + name;
    }
}
