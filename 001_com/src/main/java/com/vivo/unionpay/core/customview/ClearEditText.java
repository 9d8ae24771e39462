package com.vivo.unionpay.core.customview;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Reports type, focus and current text length to one InputListener on each focus or text change.
 */
public class ClearEditText extends EditText implements
        android.text.TextWatcher, View.OnFocusChangeListener {
    /**
     * False until the first onFocusChange, whatever the real focus is.
     */
    private boolean focused;
    private InputListener inputListener;
    private String type;

    public ClearEditText(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context paramContext, AttributeSet paramAttributeSet,
                         int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    public void onFocusChange(View paramView, boolean paramBoolean) {
        this.focused = paramBoolean;
        notifyListener();
    }

    /**
     * Reads the text as it is now. Called from beforeTextChanged it reports the old length, and
     * one edit notifies four times (onTextChanged runs as the view's own method and as its watcher).
     */
    public void notifyListener() {
        if (this.inputListener != null) {
            this.inputListener.onInputChanged(this.type, this.focused,
                    getText().length());
        }
    }

    public void onTextChanged(CharSequence paramCharSequence,
                              int paramInt1, int paramInt2, int paramInt3) {
        notifyListener();
    }

    public void beforeTextChanged(CharSequence paramCharSequence,
                                  int paramInt1, int paramInt2, int paramInt3) {
        notifyListener();
    }

    public void afterTextChanged(Editable paramEditable) {
        notifyListener();
    }

    public void setType(String paramString) {
        this.type = paramString;
    }

    public String getType() {
        return this.type;
    }

    public void setInputListener(InputListener paramInputListener) {
        this.inputListener = paramInputListener;
    }

    public static abstract interface InputListener {
        public abstract void onInputChanged(String paramString,
                                            boolean paramBoolean, int paramInt);
    }
}
