/*
 * A ProgressBar whose three constructors each let the platform constructor run first, then apply a
 * drawable, a minimum size and an interpolator taken from StyleResources and ProgressDimens. A
 * zero resource id means nothing is supplied, so the platform default is kept.
 */
package com.vivo.ic.crashcollector.vivostyledialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.vivo.ic.crashcollector.vivostyledialog.style.ProgressDimens;
import com.vivo.ic.crashcollector.vivostyledialog.style.resource.StyleResources;

public class CompatProgressBar extends ProgressBar {

    public CompatProgressBar(Context context) {
        super(context);

        applyCompatStyle(context);
    }

    public CompatProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyCompatStyle(context);
    }

    public CompatProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyCompatStyle(context);
    }

    /**
     * This runs after super(), so these values replace any set through attrs or defStyle.
     */
    private void applyCompatStyle(Context context) {
        int indeterminateDrawableId = StyleResources.getInstance(context).getProgressDrawableId();
        if (0 != indeterminateDrawableId) {
            setIndeterminateDrawable(context.getResources().getDrawable(indeterminateDrawableId));
        }

        // The same value is used for height and width, so the minimum bounds are square.
        setMinimumHeight(ProgressDimens.getMinimumSize(context));
        setMinimumWidth(ProgressDimens.getMinimumSize(context));

        int id = StyleResources.getInstance(context).getProgressInterpolatorId();
        if (0 != id) {
            setInterpolator(context, id);
        }
    }
}
