/*
 * GridView that measures to the full height of all its rows, so it does not scroll by itself and
 * can sit inside a scrolling parent.
 */
package com.vivo.unionpay.core.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onMeasure(int widthMeasureSpec, int height) {
        // Integer.MAX_VALUE >> 2 fits in MeasureSpec's size bits; with AT_MOST it lets the grid
        // report its full content height, and the incoming height spec is ignored.
        int expandSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE >> 2),
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
