/*
 * ScrollView that reports vertical scroll changes to one listener, together with a direction flag.
 */
package com.vivo.unionpay.core.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CompatibilityScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public CompatibilityScrollView(Context context) {
        super(context);
    }

    public CompatibilityScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CompatibilityScrollView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // If scrollY grows, for example from 100 to 140, it is reported as scrolling down; if
            // it shrinks, as up. A change that leaves scrollY equal, such as a horizontal-only
            // one, is not reported.
            if (oldt < t) {
                scrollListener.onScroll(t, oldt, true);
            } else if (oldt > t) {
                scrollListener.onScroll(t, oldt, false);
            }
        }
    }

    public interface ScrollListener {
        void onScroll(int scrollY, int oldScrollY, boolean isScrollingDown);
    }
}
