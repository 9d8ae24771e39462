/*
 * ListView whose measured height is capped by a value set at runtime, where -1 means no cap.
 */
package com.vivo.unionpay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

//指定最大高度的ListView
public class MaxHeightListView extends ListView{

    private int maxHeight = -1;

    public MaxHeightListView(Context context) {
        super(context);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec size is clamped and its mode kept: an AT_MOST 1500 spec with a cap of 852
        // becomes AT_MOST 852, while smaller sizes pass unchanged.
        if(maxHeight != -1) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if(height > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
