package com.vivo.springkit.rebound;

/**
 * 触发弹回的监听接口
 */
public interface SpringBackListener {
    /**
     * 滚动超过边界触发弹回时，回调的方法。
     * <p>滚动超过最大值的边界或者小于最小值的边界后都会回调本方法。</p>
     */
    void onSpringBack();
}
