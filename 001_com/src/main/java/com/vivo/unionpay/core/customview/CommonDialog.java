/*
 * Full-screen dialog with no title and a transparent window background that shows the common
 * dialog layout. Touching outside it does not cancel it.
 */
package com.vivo.unionpay.core.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.vivo.unionpay.core.R;

public class CommonDialog extends Dialog {
    public CommonDialog(Context context) {
        super(context, 0);
        setupWindow();
    }
    private void setupWindow(){
        Window window = getWindow();
        // requestFeature must come before setContentView; the platform throws if a feature is
        // requested after content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.vivo_common_dialog, null);
        setContentView(view);
        // The window is sized to match the parent after the content is set, so the layout fills
        // the screen instead of wrapping.
        window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
