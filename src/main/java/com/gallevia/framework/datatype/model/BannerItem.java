package com.gallevia.framework.datatype.model;

/**
 * Holder for three strings. The fields are public and can change after construction.
 */
public class BannerItem {
    public String imageUrl;
    public String linkUrl;
    public String description;

    public BannerItem(String first, String second, String third) {
        this.imageUrl = first;
        this.linkUrl = second;
        this.description = third;
    }
}
