/*
 * Title bar with three regions: a left region for back or close icons, a middle region with two
 * text slots, and a right region with an expand icon and text. Its children come from the inflated
 * XML and are looked up in onFinishInflate. The icon and text setters show one item of a pair,
 * hide the other, and make the region visible. Left and middle click listeners are attached only
 * while their region is visible, so set the icon or text first and the listener after it.
 */
package com.vivo.unionpay.core.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.core.R;

public class CommonTitleView extends RelativeLayout {
    private RelativeLayout leftLayout;
    private ImageView leftBackImg, leftCloseImg; //返回 关闭按钮的icon
    private RelativeLayout middleLayout;
    private TextView middleText; //中间的文字
    private TextView leftMiddleText; //中间的文字
    private RelativeLayout rightLayout;
    private ImageView expandImg; //右侧展开icon
    private TextView rightText; //右侧不展开的文字
    /**
     * Resolved at field initialization from the context already passed to the super constructor.
     */
    private Resources resources = getResources();

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The setters depend on these child views, which can only be found once inflation has
        // finished.
        findViews();
    }

    public void findViews() {
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftBackImg = (ImageView) findViewById(R.id.left_back_img);
        leftCloseImg = (ImageView) findViewById(R.id.left_close_img);
        middleLayout = (RelativeLayout) findViewById(R.id.middle_layout);
        middleText = (TextView) findViewById(R.id.tv_middle);
        leftMiddleText = (TextView) findViewById(R.id.tv_left_middle);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        expandImg = (ImageView) findViewById(R.id.img_list_expand);
        rightText = (TextView) findViewById(R.id.tv_right);
    }

    public void setLeftBackIcon(int backIconId) {
        // Showing the back icon hides the close icon, because updateIcons treats the two as
        // mutually exclusive.
        updateIcons(resources.getDrawable(backIconId, null), null);
    }

    public void setLeftCloseIcon(int closeIconId) {
        updateIcons(null, resources.getDrawable(closeIconId, null));
    }

    /**
     * A null drawable means that icon is hidden. The left region is made visible in every case,
     * which also enables setLeftClickListener.
     */
    private void updateIcons(Drawable backIcon, Drawable closeIcon) {
        if (backIcon != null) {
            leftBackImg.setImageDrawable(backIcon);
            leftBackImg.setVisibility(VISIBLE);
        } else {
            leftBackImg.setVisibility(GONE);
        }
        if (closeIcon != null) {
            leftCloseImg.setImageDrawable(closeIcon);
            leftCloseImg.setVisibility(VISIBLE);
        } else {
            leftCloseImg.setVisibility(GONE);
        }
        leftLayout.setVisibility(VISIBLE);
        invalidate();
    }

    public void setLeftMiddleText(String middle) {
        // Setting the left-middle text always hides the centered middle text.
        updateTexts(middle, null);
    }

    private void updateTexts(String leftMidle, String middle) {
        if (leftMidle != null) {
            leftMiddleText.setText(leftMidle);
            leftMiddleText.setVisibility(VISIBLE);
        } else {
            leftMiddleText.setVisibility(GONE);
        }
        if (middle != null) {
            middleText.setText(middle);
            middleText.setVisibility(VISIBLE);
        } else {
            middleText.setVisibility(GONE);
        }
        // Makes the middle region visible, which setMiddleClickListener requires before it
        // attaches a listener.
        middleLayout.setVisibility(VISIBLE);
        invalidate();
    }

    public void setRightText(String right) {
        rightLayout.setVisibility(VISIBLE);
        rightText.setText(right);
    }

    public void hideRightLayout() {
        // INVISIBLE keeps the right region's space in the layout, unlike the GONE used for the
        // expand icon.
        rightLayout.setVisibility(INVISIBLE);
    }

    public void showRightLayout() {
        rightLayout.setVisibility(VISIBLE);
    }

    public void hideExpandImg() {
        expandImg.setVisibility(GONE);
    }

    public void showExpandImg() {
        expandImg.setVisibility(VISIBLE);
    }


    public void setLeftClickListener(OnClickListener listener) {
        // This does nothing while the region is hidden. For example, calling it before
        // setLeftBackIcon leaves no listener attached.
        if (leftLayout != null && leftLayout.getVisibility() == View.VISIBLE) {
            leftLayout.setOnClickListener(listener);
        }
    }

    public void setMiddleClickListener(OnClickListener listener) {
        if (middleLayout != null && middleLayout.getVisibility() == View.VISIBLE) {
            middleLayout.setOnClickListener(listener);
        }
    }

    public void setRightListener(OnClickListener listener) {
        // Unlike the left and middle setters, this attaches the listener whatever the region's
        // visibility.
        if (rightLayout != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    public void setMiddleTextColor(int id) {
        // The argument is a color resource id, not a color value.
        middleText.setTextColor(resources.getColor(id));
    }


}
