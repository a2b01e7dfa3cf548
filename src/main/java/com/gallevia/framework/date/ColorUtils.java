/*
 * Small helpers that read colours and strings from the application's resources, cast a found view
 * to the caller's type, and show or hide the soft keyboard through the view's input method
 * service.
 */
package com.gallevia.framework.date;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gallevia.framework.application.FrameworkApplication;

/**
 * Resource look-ups from the application, view look-up and the soft keyboard.
 */
public class ColorUtils {
    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment rather than here.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V findView(View root, int id) {
        return (V) root.findViewById(id);
    }

    public static int getColor(int colorRes) {
        // Resolves through the application's resources, with no activity theme.
        return FrameworkApplication.getApplication().getResources().getColor(colorRes);
    }

    public static String getString(int stringRes) {
        return FrameworkApplication.getApplication().getString(stringRes);
    }

    public static void showKeyboard(View view) {
        // Focus is requested first, so the keyboard is shown for this view.
        view.requestFocus();
        inputMethod(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        // A null view is ignored; hiding goes through the window token of the view's window.
        if (view != null) {
            inputMethod(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager inputMethod(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
