package com.gallevia.uilibrary.nui.multiphotopicker.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One device image. Items are equal by path, so a picture read back from an Intent still matches
 * its copy in another list.
 */
public class ImageItem implements Serializable {
    public String id;
    public String path;
    public String thumbnailPath;
    public int position;
    public boolean checked;
    public boolean selected;
    public int selectedNumber;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && Objects.equals(path, ((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
