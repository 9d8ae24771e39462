/*
 * Presenter base that holds its view from construction until detachView sets it to null.
 * checkViewAttached throws a RuntimeException once the view is gone, so work that runs after
 * detach fails at once.
 */
package com.vivo.unionpay.core.base;

public class BasePresenter<T extends BaseView> {

    public static final String TAG = "a";

    protected T view;

    public BasePresenter(T view) {
        this.view = view;
    }

    /**
     * 解绑View
     */
    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * 检查是否已绑定View
     */
    public void checkViewAttached() {
        if (!isViewAttached()) {
            throw new RuntimeException("mView is null, please call BasePresenter.attachView(BaseView) before");
        }
    }
}
