package com.gallevia.uilibrary.nui.multiphotopicker.model;

import java.util.List;

/**
 * One image bucket of the device.
 */
public class ImageFolder {
    public List<ImageItem> images;
    public String name;
    public int count;
    public boolean selected;
}
