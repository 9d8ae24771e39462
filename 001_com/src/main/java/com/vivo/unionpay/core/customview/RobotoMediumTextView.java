/*
 * TextView whose constructors all apply the medium font from FontCache, whether it is created in
 * code or inflated.
 */
package com.vivo.unionpay.core.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.unionpay.helper.FontCache;

public class RobotoMediumTextView extends TextView {
    public RobotoMediumTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // Called after super, so this font overrides any typeface set by XML attributes or styles.
        setTypeface(FontCache.getRobotoMediumFont(context));
    }
}
