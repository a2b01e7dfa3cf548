/*
 * Callback a WheelView makes with its previous and new current item index.
 */
package com.gallevia.uilibrary.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
