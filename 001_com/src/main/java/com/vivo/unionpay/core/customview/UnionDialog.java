/*
 * Builds a centered, fixed-width prompt dialog from an inflated layout and fills its title,
 * message and buttons through chained setters that return the same dialog. The constructor
 * inflates the layout, styles the window and caches the child views, so the setters can be called
 * in any order afterwards. Buttons are shown as a horizontal pair (positive/negative) or a
 * vertical pair (top/bottom), switched by switchButtonLayout, or as a single button after
 * setOneButton hides both rows.
 */
package com.vivo.unionpay.core.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.core.R;

/**
 * @Description : 统一提示弹窗，可以设置标题、内容和按钮
 */
public class UnionDialog extends Dialog {
    private TextView titleText;
    private TextView contentText;
    private ViewGroup contentContainer;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView topButton;
    private TextView bottomButton;
    private TextView oneButton;
    private FrameLayout messageView;
    /**
     * These are the two button rows; switchButtonLayout keeps one of them visible and hides the
     * other, and setOneButton hides both.
     */
    private LinearLayout horizontalButtons;
    private LinearLayout verticalButtons;
    private RelativeLayout titleLayout;

    public UnionDialog(Context context) {
        super(context, 0);

        // Only an Activity context is accepted; any other Context, such as the application
        // context, makes the constructor throw IllegalArgumentException.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("UnionDialog need a Activity's context");
        }

        Window window = getWindow();
        // requestFeature must run before any content is put on the window, so it precedes
        // setContentView below; Android throws if the order is reversed.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(
            getContext().getResources().getDrawable(R.drawable.common_union_dialog_bg, null));

        // Taps outside the dialog do not dismiss it, while back-key cancel keeps the Dialog
        // default.
        setCanceledOnTouchOutside(false);

        // The layout is inflated with a null parent, so the root's own layout params are dropped
        // and the window size comes from setLayout below.
        View view = LayoutInflater.from(context)
            .inflate(R.layout.common_union_dialog, null);
        window.setContentView(view);

        // 设置版心宽度
        window.setLayout(getContext().getResources().getDimensionPixelSize(R.dimen.dp320),
            ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setWindowAnimations(R.style.vivo_common_center_dialog_anim_style);
        window.setGravity(Gravity.CENTER);

        titleText = view.findViewById(R.id.tv_common_dialog_title);
        titleLayout = view.findViewById(R.id.vivo_common_union_dialog_title_view);

        contentText = view.findViewById(R.id.tv_vivo_common_dlg_content);

        positiveButton = view.findViewById(R.id.vivo_common_dlg_btn_positive);
        negativeButton = view.findViewById(R.id.vivo_common_dlg_btn_negative);
        topButton = view.findViewById(R.id.vivo_common_dlg_btn_top);
        bottomButton = view.findViewById(R.id.vivo_common_dlg_btn_bottom);
        oneButton = view.findViewById(R.id.vivo_common_dlg_one_btn);

        horizontalButtons = view.findViewById(R.id.vivo_common_dlg_btn_horizontal_view);
        verticalButtons = view.findViewById(R.id.vivo_common_dlg_btn_vertical_view);

        contentContainer = view.findViewById(R.id.vivo_common_dlg_content);

        messageView = view.findViewById(R.id.vivo_common_dlg_message_view);
    }

    public UnionDialog showTitle(String title) {
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(title);
        // The margins are cleared only when a title is shown; without a title the message keeps
        // the margins defined in the layout.
        resetContentMargin();
        return this;
    }

    public UnionDialog setContent(String msg) {
        contentText.setText(msg);
        return this;
    }

    /**
     * This CharSequence overload keeps spans such as styled or clickable text, which a plain
     * String cannot carry.
     */
    public UnionDialog setContentText(CharSequence cs) {
        contentText.setText(cs);
        return this;
    }

    /**
     * Showing the horizontal row and setting one button leaves the other button's text and
     * listener unchanged, so callers set both when they want both filled.
     */
    public UnionDialog setPositiveButton(int res, View.OnClickListener l) {
        switchButtonLayout(true);
        positiveButton.setText(res);
        positiveButton.setOnClickListener(l);
        return this;
    }

    public UnionDialog setNegativeButton(int res, View.OnClickListener l) {
        switchButtonLayout(true);
        negativeButton.setText(res);
        negativeButton.setOnClickListener(l);
        return this;
    }

    /**
     * The last row-switching call wins: setPositiveButton followed by setTopButton leaves only the
     * vertical row visible.
     */
    public UnionDialog setTopButton(int res, View.OnClickListener l) {
        switchButtonLayout(false);
        topButton.setText(res);
        topButton.setOnClickListener(l);
        return this;
    }

    public UnionDialog setBottomButton(int res, View.OnClickListener l) {
        switchButtonLayout(false);
        bottomButton.setText(res);
        bottomButton.setOnClickListener(l);
        return this;
    }

    /**
     * A later positive, negative, top or bottom call shows a row again but leaves this button
     * visible, because switchButtonLayout does not touch it.
     */
    public UnionDialog setOneButton(int res, View.OnClickListener l) {
        oneButton.setVisibility(View.VISIBLE);
        horizontalButtons.setVisibility(View.GONE);
        verticalButtons.setVisibility(View.GONE);
        oneButton.setText(res);
        oneButton.setOnClickListener(l);
        return this;
    }

    private void resetContentMargin() {
        // The cast requires the message TextView's parent in the layout to be a FrameLayout; any
        // other parent type throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)contentText.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        contentText.setLayoutParams(lp);
    }

    private void switchButtonLayout(boolean horizontal) {
        horizontalButtons.setVisibility(horizontal ? View.VISIBLE : View.GONE);
        verticalButtons.setVisibility(!horizontal ? View.VISIBLE : View.GONE);
    }
}
