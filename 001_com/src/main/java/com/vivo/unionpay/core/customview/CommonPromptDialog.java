/*
 * A bottom-anchored prompt dialog, built from one of two layouts chosen by device series, with a
 * title, a message and up to two buttons. The constructor sets up the window and looks up all the
 * views. Callers then show the title, set the text and add buttons. Every button setter re-runs
 * updateButtonLayout, which counts the buttons set so far and lays them out as one centred wide
 * button or as a left/right pair of equal width.
 */
package com.vivo.unionpay.core.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.core.R;
import com.vivo.unionpay.helper.DeviceUtil;

/**
 * 提示弹窗，可以设置标题、内容和按钮
 */
public class CommonPromptDialog extends Dialog {
    private TextView titleText;
    private TextView contentText;
    /**
     * Its parent must be a FrameLayout, because setContentGravity casts its layout params to that
     * type.
     */
    private ViewGroup contentContainer;
    private TextView positiveButton;
    private TextView negativeButton;
    private FrameLayout messageLayer;
    /**
     * The shared row holding both buttons; either button setter makes it visible.
     */
    private RelativeLayout buttonLayout;
    private RelativeLayout titleLayout;

    /**
     * Flags are 0 or 1, so their sum is the number of buttons shown.
     */
    private int hasPositive = 0;
    private int hasNegative = 0;

    public CommonPromptDialog(Context context) {
        // Theme id 0 lets Dialog use the context's default dialog theme.
        super(context, 0);
        // A dialog window needs an Activity's window token to be shown, so other contexts are
        // refused up front.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("UnionDialog need a Activity's context");
        }

        Window window = getWindow();
        // requestFeature has to come before setContentView; once content is added, the window
        // refuses it.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not cancel the dialog; a back press still can, since setCancelable
        // is left at its default.
        setCanceledOnTouchOutside(false);

        // Property lookup yields "" on failure, which selects the default layout.
        final boolean isIQOO = "IQOO".equals(DeviceUtil.getDeviceSeries());
        // Both layouts must define every id looked up below, because the lookups do not depend on
        // which layout was inflated.
        View view = LayoutInflater.from(context)
            .inflate(isIQOO ? R.layout.iqoo_common_dialog : R.layout.vivo_common_dialog, null);
        window.setContentView(view);

        // 设置版心宽度、底部偏移量
        window.setLayout(getContext().getResources().getDimensionPixelSize(R.dimen.dp328),
            ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setWindowAnimations(R.style.vivo_common_dialog_anim_style);
        window.setGravity(Gravity.BOTTOM);

        // With BOTTOM gravity, y lifts the window above the bottom edge: dp16 with a navigation
        // bar, dp56 when gesture navigation is on.
        if (DeviceUtil.hasNavigationBar(getContext())) {
            window.getAttributes().y= getContext().getResources().getDimensionPixelSize(R.dimen.dp16);
        } else {
            window.getAttributes().y= getContext().getResources().getDimensionPixelSize(R.dimen.dp56);
        }


        titleText = view.findViewById(R.id.vivo_common_dlg_title);
        titleLayout = view.findViewById(R.id.vivo_common_dlg_title_layout);

        contentText = view.findViewById(R.id.vivo_common_dlg_content_text);

        positiveButton = view.findViewById(R.id.vivo_common_dlg_btn_positive);
        buttonLayout = view.findViewById(R.id.vivo_common_dlg_btn_layout);
        negativeButton = view.findViewById(R.id.vivo_common_dlg_btn_negative);

        contentContainer = view.findViewById(R.id.vivo_common_dlg_content);

        messageLayer = view.findViewById(R.id.vivo_common_dlg_message_layer);
    }

    public void showTitle(String title) {
        // The title layout becomes visible only through this call; without it, the title keeps
        // whatever visibility the layout gives it.
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    public void setContent(String msg) {
        contentText.setText(msg);
    }

    /**
     * Changes lp in place, so requestLayout is needed to apply it; the parent must be a
     * FrameLayout.
     */
    public void setContentGravity(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        lp.gravity = gravity;
        contentContainer.requestLayout();
    }

    public void setPositiveButton(int resId, View.OnClickListener l) {
        // Whichever button is set first makes the shared button row visible.
        buttonLayout.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(resId);
        positiveButton.setOnClickListener(l);
        // Setting the same button again keeps the flag at 1, so the count never exceeds 2.
        hasPositive = 1;
        updateButtonLayout();
    }

    public void setNegativeButton(int resId, View.OnClickListener l) {
        buttonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(resId);
        negativeButton.setOnClickListener(l);
        // As with the positive button, repeated calls keep the flag at 1.
        hasNegative = 1;
        updateButtonLayout();
    }

    /**
     * 动态返回、确定按钮视觉布局，调整按钮位置、尺寸等
     */
    private void updateButtonLayout() {
        // Example: positive alone gives 1 and one centred button; adding negative gives 2 and the
        // pair layout. A count of 0 never reaches here, because each caller sets a flag first.
        final int hasCount = hasPositive + hasNegative;
        if (hasCount == 1) {
            layoutSingleButton();
        } else if (hasCount == 2) {
            layoutDualButtons();
        }
    }

    /**
     * 单个按钮布局
     */
    private void layoutSingleButton() {
        View btnView = null;
        // Positive is checked first, but when the count is 1 only one flag can be 1, so this picks
        // the one button that is set.
        if (hasPositive == 1) {
            btnView = positiveButton;
        } else if (hasNegative == 1) {
            btnView = negativeButton;
        }

        if (btnView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnView.getLayoutParams();

            // Clears placement left by an earlier layout before adding the new rule.
            resetRules(lp);

            // The lone button is widened to dp244 and centred, replacing any width the pair layout
            // gave it.
            lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp244);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            btnView.requestLayout();
        }
    }

    /**
     * 两个按钮布局
     */
    private void layoutDualButtons() {
        View leftView = null;
        View rightView = null;
        // When both buttons are set, negative always goes on the left and positive on the right.
        if (hasNegative == 1) {
            leftView = negativeButton;
        }
        if (hasPositive == 1) {
            if (leftView == null) {
                leftView = positiveButton;
            } else {
                rightView = positiveButton;
            }
        }

        if (leftView != null && rightView != null) {
            // Both buttons get the same dp132 width, so they sit symmetrically against the
            // parent's left and right edges.
            int width = getContext().getResources().getDimensionPixelSize(R.dimen.dp132);
            RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
            RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightView.getLayoutParams();

            resetRules(lpLeft);
            resetRules(lpRight);

            lpLeft.width = width;
            lpRight.width = width;

            lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            leftView.requestLayout();
            rightView.requestLayout();
        }
    }

    /**
     * addRule with 0 removes a rule; without it, CENTER_HORIZONTAL kept from single layout would
     * clash with ALIGN_PARENT_LEFT/RIGHT.
     */
    private void resetRules(RelativeLayout.LayoutParams lp) {
        // A view without layout params is skipped instead of failing.
        if (lp == null) {
            return;
        }

        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    }
}
