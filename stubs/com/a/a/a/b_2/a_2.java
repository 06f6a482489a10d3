/*
 * Stand-in for the styled dialog builder of an outside library that no registry serves. It keeps
 * the name and members its callers use and hands each call on to material-dialogs'
 * MaterialDialog.Builder.
 */
package com.a.a.a.b_2;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class a_2 {
    private final MaterialDialog.Builder builder;

    public a_2(Context context) {
        builder = new MaterialDialog.Builder(context);
    }

    /** Title. */
    public a_2 a(String title) {
        builder.title(title);
        return this;
    }

    /** Text. */
    public a_2 b(String content) {
        builder.content(content);
        return this;
    }

    /** Icon, a drawable resource. */
    public a_2 a(Integer iconRes) {
        builder.iconRes(iconRes);
        return this;
    }

    public a_2 a(Boolean cancelable) {
        builder.cancelable(cancelable);
        return this;
    }

    /** Header colour, a colour resource: the title is drawn in it. */
    public a_2 a(int colorRes) {
        builder.titleColorRes(colorRes);
        return this;
    }

    /** Positive button text. */
    public a_2 c(String text) {
        builder.positiveText(text);
        return this;
    }

    /** Negative button text. */
    public a_2 d(String text) {
        builder.negativeText(text);
        return this;
    }

    /** Called when the positive button is pressed. */
    public a_2 a(MaterialDialog.SingleButtonCallback callback) {
        builder.onPositive(callback);
        return this;
    }

    /** Called when the negative button is pressed. */
    public a_2 b(MaterialDialog.SingleButtonCallback callback) {
        builder.onNegative(callback);
        return this;
    }

    /** Builds the dialog and shows it. */
    public MaterialDialog b() {
        return builder.show();
    }
}
