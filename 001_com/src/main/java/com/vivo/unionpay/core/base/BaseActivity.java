/*
 * Base for screens. onCreate registers the activity with ActivityTracker, inflates the layout the
 * subclass names and styles the status bar. It then runs the subclass hooks beforeInit, initView,
 * initListener and initData, in that order. onDestroy undoes the tracking and removes the activity
 * from ActivityStack. Three helpers move a shared title bar and LoadingView between the loading,
 * failed and content states, and each acts only when the state actually changes.
 */
package com.vivo.unionpay.core.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.vivo.unionpay.core.ActivityTracker;
import com.vivo.unionpay.core.R;
import com.vivo.unionpay.core.app.ActivityStack;
import com.vivo.unionpay.core.customview.CommonTitleView;
import com.vivo.unionpay.core.customview.LoadingView;
import com.vivo.unionpay.helper.DeviceUtil;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.helper.StatusBarHelper;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String LOG_TAG = "BaseActivity";
    /**
     * Static, so every activity in the process shares these values; volatile makes a write to the
     * flag visible to other threads.
     */
    public static volatile boolean sInitialized;
    public static String sSessionId = "";

    protected Map<String, String> requestParams;

    protected String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.attach(this);
        // The content view is set before any hook runs, so initView can look up views from the
        // layout.
        setContentView(getLayoutId());
        StatusBarHelper.loadStatusBarHeight(this);
        StatusBarHelper.setTransparentStatusBar(this);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.vivo_common_white), true);
        // beforeInit runs once the layout exists but before views are looked up, so subclasses can
        // prepare state that initView needs.
        beforeInit();
        initView();
        initListener();
        initData();
    }

    protected void beforeInit() {

    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initListener() {

    }

    protected abstract void initData();

    /**
     * 显示loading界面
     *
     * @param titleView  loading和容器视图同一个标题栏
     * @param loadingView 自定义的loading
     */
    protected void showLoading(CommonTitleView titleView, LoadingView loadingView) {
        if (titleView == null || loadingView == null) {
            return;
        }
        // Skipping when already LOADING avoids needless title and visibility work on repeated
        // calls; updateLoadingState has its own same-state early return as well.
        if (loadingView.getLoadingState() != LoadingView.LOADING) {
            titleView.setVisibility(View.VISIBLE);
            loadingView.updateLoadingState(LoadingView.LOADING);
        }
    }

    /**
     * loading失败
     */
    protected void showLoadingFailed(CommonTitleView titleView, LoadingView loadingView) {
        if (titleView == null || loadingView == null) {
            return;
        }
        if (loadingView.getLoadingState() != LoadingView.FAILED) {
            titleView.setVisibility(View.VISIBLE);
            // In the failed state the title text becomes the loading-failed message; showContent
            // puts back the checkout title.
            titleView.setLeftMiddleText(getString(R.string.vivo_checkout_loading_failed));
            loadingView.updateLoadingState(LoadingView.FAILED);
        }
    }

    protected void showContent(CommonTitleView titleView, LoadingView loadingView) {
        if (titleView == null || loadingView == null) {
            return;
        }
        if (loadingView.getLoadingState() != LoadingView.SUCCESS) {
            titleView.setVisibility(View.VISIBLE);
            // The title resource depends on the device series string: an exact match to the fixed
            // value picks one title, and anything else, including null, picks the default.
            titleView.setLeftMiddleText("IQOO".equals(DeviceUtil.getDeviceSeries()) ?
                    getString(R.string.iqoo_checkout_title) :
                    getString(R.string.vivo_checkout_title));
            loadingView.updateLoadingState(LoadingView.SUCCESS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tracking and stack removal happen after super.onDestroy, so the activity stays
        // registered through the framework's teardown.
        ActivityTracker.detach(this);
        ActivityStack.getInstance().remove(this);
        Logger.info(LOG_TAG, "onDestroy");
    }


}
