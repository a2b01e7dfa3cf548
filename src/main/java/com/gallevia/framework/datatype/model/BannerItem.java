/*
 * Plain holder for one banner: its image address, the address it links to and its description, all
 * public and mutable.
 */
package com.gallevia.framework.datatype.model;

public class BannerItem {
    public String imageUrl;
    public String linkUrl;
    public String description;

    public BannerItem(String imageUrl, String linkUrl, String description) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.description = description;
    }
}
