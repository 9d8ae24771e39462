/*
 * Carries a selection type fixed at construction plus an amount string that callers may add later
 * through setAmount.
 */
package com.vivo.unionpay.event;

/**
 * Description :金额档位勾选类型统计管理
 */
public class PricePointSelectEvent {
    // 所选的类型
    private int selectType;
    /**
     * The amount stays null until setAmount is called, and toString then prints null.
     */
    private String amount;

    public PricePointSelectEvent(int type) {
        this.selectType = type;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override public String toString() {
        return "PricePointSelectEvent{"
            + "mSelectType="
            + selectType
            + "mAmount"
            + amount + "}";
    }
}
