/*
 * EditText that reports its focus state and current text length to a single InputListener, tagged
 * with a type string set by the caller. The constructor registers the view as its own TextWatcher
 * and focus listener, so each focus change and each text callback ends in notifyListener.
 */
package com.vivo.unionpay.core.customview;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class ClearEditText extends EditText implements
        android.text.TextWatcher, View.OnFocusChangeListener {
    /**
     * Mirrors the last focus callback and is false before the first one.
     */
    private boolean focused;
    private InputListener inputListener;
    /**
     * Passed back unchanged so that one listener can tell several fields apart; it is null until
     * setType is called.
     */
    private String type;

    public ClearEditText(Context context, AttributeSet attrs) {
        // Using editTextStyle as the default style attribute keeps the platform edit-text look
        // when the view is inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        notifyListener();
    }

    /**
     * Reads the text as it is now. Called from beforeTextChanged it reports the old length, and
     * one edit notifies four times (onTextChanged runs as the view's own method and as its watcher).
     */
    public void notifyListener() {
        // With no listener set, the events are simply dropped.
        if (this.inputListener != null) {
            this.inputListener.onInputChanged(this.type, this.focused,
                    getText().length());
        }
    }

    public void onTextChanged(CharSequence s,
                              int start, int before, int count) {
        notifyListener();
    }

    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {
        notifyListener();
    }

    public void afterTextChanged(Editable s) {
        notifyListener();
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Only one listener is kept; setting another replaces the previous one.
     */
    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface InputListener {
        void onInputChanged(String type,
                            boolean focused, int length);
    }
}
