package com.vivo.unionpay.listener;

import android.view.View;

/**
 * Callbacks for price tier touches and item clicks by position.
 */
public interface PricePointListener {

    /**
     * 触摸后接口
     *
     * @param selectType 当前触发的统计类型
     */
    void onSelected(int selectType);

    /**
     * 点击回调
     *
     * @param view     被点击的视图
     * @param position 点击的位置
     */
    void onItemClick(View view, int position);
}
