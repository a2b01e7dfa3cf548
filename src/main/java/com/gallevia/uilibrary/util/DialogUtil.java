package com.gallevia.uilibrary.util;

/**
 * Dialog helpers.
 */
public class DialogUtil {
    /** No loading dialog is ever shown, so there is nothing to dismiss. */
    public static void dismissLoading() {
    }
}
