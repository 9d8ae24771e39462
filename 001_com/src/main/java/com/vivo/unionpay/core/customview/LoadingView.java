/*
 * Overlay with three states: hidden on SUCCESS, a progress bar with a tip while LOADING, and a
 * failure image, message and retry text when FAILED. It inflates its own layout in the constructor
 * and starts in SUCCESS, so it stays GONE until it is switched to LOADING or FAILED. Callers read
 * getLoadingState to skip redundant switches.
 */
package com.vivo.unionpay.core.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.core.R;
import com.vivo.unionpay.helper.Logger;

public class LoadingView extends RelativeLayout {
    private static final String LOG_TAG = "LoadingView";

    public static final int NONE = -1;//初始加载不进行显示
    public static final int SUCCESS = NONE + 1; //0
    public static final int LOADING = SUCCESS + 1; //1
    public static final int FAILED = LOADING + 1; //2

    private Context context;
    /**
     * Begins at NONE so that the first updateLoadingState(SUCCESS) in initViews gets past the
     * same-state check.
     */
    private int loadingState = NONE;

    /**
     * 布局文件
     */
    private View contentView;
    private ProgressBar loadingProgress;
    private TextView loadingTip;
    private ImageView failedImg;
    private TextView infoTip;
    private TextView retryText;

    private OnClickListener retryClickListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A null context returns before initViews, which leaves every child field null.
        if (context == null) return;
        this.context = context;
        this.context.getResources();
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the root's layout params from XML are not applied; explicit
        // MATCH_PARENT params are set below.
        contentView = LayoutInflater.from(context).inflate(R.layout.common_loading_view, null);
        loadingProgress = (ProgressBar) contentView.findViewById(R.id.loading_process);
        loadingTip = (TextView) contentView.findViewById(R.id.tv_loading_tip);
        failedImg = (ImageView) contentView.findViewById(R.id.img_loading_failed);
        infoTip = (TextView) contentView.findViewById(R.id.tv_load_failed_prompt);
        retryText = (TextView) contentView.findViewById(R.id.tv_network_reload);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        addView(contentView);

        updateLoadingState(SUCCESS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.debug(LOG_TAG, "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.debug(LOG_TAG, "onLayout");
    }

    public void setRetryClickListener(OnClickListener listener) {
        this.retryClickListener = listener;
    }

    public void updateLoadingState(int state) {
        Logger.debug(LOG_TAG, "update loading state, loadingState=" + state);
        // Repeating the current state does nothing: no visibility or listener change.
        if (this.loadingState == state) return;

        //先把视图全部隐藏
        loadingProgress.setVisibility(INVISIBLE);
        loadingTip.setVisibility(INVISIBLE);
        failedImg.setVisibility(INVISIBLE);
        infoTip.setVisibility(INVISIBLE);
        retryText.setVisibility(INVISIBLE);

        this.loadingState = state;

        // A value outside the three cases leaves all children hidden and the overlay's own
        // visibility unchanged.
        switch (state) {
            case SUCCESS://成功进行隐藏
                setVisibility(GONE);
                setOnClickListener(null);
                break;
            case LOADING://加载中
                setVisibility(VISIBLE);
                loadingProgress.setVisibility(VISIBLE);
                loadingTip.setVisibility(VISIBLE);
                setOnClickListener(null);
                break;
            case FAILED://加载失败
                setVisibility(VISIBLE);
                failedImg.setVisibility(VISIBLE);
                infoTip.setVisibility(VISIBLE);
                retryText.setVisibility(VISIBLE);
                // The retry listener is read at the moment FAILED is entered. A listener set later
                // is not applied until the state leaves FAILED and enters it again.
                retryText.setOnClickListener(retryClickListener);
                break;
        }
    }

    public int getLoadingState() {
        return loadingState;
    }
    /**
     * The image is only shown while the state is FAILED.
     */
    public void setLoadingFailed(Drawable img) {
        this.failedImg.setImageDrawable(img);
    }

    public void setLoadingFailed(int id) {
        this.failedImg.setImageResource(id);
    }

    public void setInfoTip(String tip) {
        this.infoTip.setText(tip);
    }

    public void setRetryLoading(String retryText) {
        this.retryText.setText(retryText);
    }

}
