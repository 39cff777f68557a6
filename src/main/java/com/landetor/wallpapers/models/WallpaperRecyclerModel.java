package com.landetor.wallpapers.models;

import java.io.Serializable;

/**
 * A wallpaper of the wallpapers JSON.
 */
public class WallpaperRecyclerModel implements Serializable {

    private String wallpaper_ID;
    private int categoryID;
    private String imageName;
    private String imageLowResolutionLink;
    private String imageHighResolutionLink;
    private String imageAuthorLink;
    private String imageLicenceLink;

    public WallpaperRecyclerModel(String wallpaper_ID, int categoryID, String imageName, String imageLowResolutionLink,
                                  String imageHighResolutionLink, String imageAuthorLink, String imageLicenceLink) {
        this.wallpaper_ID = wallpaper_ID;
        this.categoryID = categoryID;
        this.imageName = imageName;
        this.imageLowResolutionLink = imageLowResolutionLink;
        this.imageHighResolutionLink = imageHighResolutionLink;
        this.imageAuthorLink = imageAuthorLink;
        this.imageLicenceLink = imageLicenceLink;
    }

    public String getWallpaper_ID() {
        return wallpaper_ID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageLowResolutionLink() {
        return imageLowResolutionLink;
    }

    public String getImageHighResolutionLink() {
        return imageHighResolutionLink;
    }

    public String getImageAuthorLink() {
        return imageAuthorLink;
    }

    public String getImageLicenceLink() {
        return imageLicenceLink;
    }
}
