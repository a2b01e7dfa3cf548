package com.gallevia.framework.datatype.model;

/**
 * Holder for three strings. The fields are public and can change after construction.
 */
public class BannerItem {
    public String first;
    public String second;
    public String third;

    public BannerItem(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
