/*
 * Wraps an AlertDialog.Builder: the setters only record values, build turns them into an
 * AlertDialog, and the remaining methods act on that dialog. show, prepare, setup and both
 * setListener overloads need build to have run first, while isShowing and dismiss tolerate a
 * dialog that was never built.
 */
package com.vivo.ic.crashcollector.vivostyledialog.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The crash collector's dialog: its parts are set first, build() makes the dialog, and the
 * listeners may be set before or after it is shown.
 */
public class StyledDialog {

    private final Context context;
    private View contentView;
    private int titleId;
    private String message;
    private int positiveTextId;
    private DialogInterface.OnClickListener positiveListener;
    private int negativeTextId;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Null until build; each build replaces it, dropping the listeners and flags set on the
     * earlier dialog.
     */
    private AlertDialog dialog;

    public StyledDialog(Context context) {
        this.context = context;
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns this so calls can chain into build, as in
     * setPositiveButton(...).setNegativeButton(...).build().show().
     */
    public StyledDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        positiveTextId = textId;
        positiveListener = listener;
        return this;
    }

    public StyledDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        negativeTextId = textId;
        negativeListener = listener;
        return this;
    }

    public StyledDialog build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(contentView).setMessage(message);
        // A zero id means not set, so the title and each button are added only when an id was
        // given.
        if (titleId != 0) builder.setTitle(titleId);
        if (positiveTextId != 0) builder.setPositiveButton(positiveTextId, positiveListener);
        if (negativeTextId != 0) builder.setNegativeButton(negativeTextId, negativeListener);
        dialog = builder.create();
        return this;
    }

    public void show() {
        dialog.show();
    }

    /** Readies a shown choice dialog: only its rows and the back key close it. */
    public void prepare() {
        // This acts on the built dialog, so calling it after show still takes effect; the back key
        // can still cancel.
        dialog.setCanceledOnTouchOutside(false);
    }

    /** Readies a shown confirmation: only its buttons close it. */
    public void setup() {
        dialog.setCancelable(false);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public void setListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }

    public void setListener(DialogInterface.OnDismissListener listener) {
        // Replaces any dismiss listener set before, so only the last one given is notified.
        dialog.setOnDismissListener(listener);
    }

}
