/*
 * A list of pay methods that tracks the chosen one through each item's selected flag, and selects
 * the first item when one is added while none is selected.
 */
package com.vivo.unionpay.payment;

import com.vivo.unionpay.mvp.bean.PayMethod;

import java.util.ArrayList;

public class PayMethodList extends ArrayList<PayMethod> {
    @Override
    public boolean add(PayMethod o) {
        return addMethod(o);
    }

    /**
     * Example: adding A and then B to an empty list selects A, and A stays selected after B; an
     * item that arrives already selected stops the auto-select.
     */
    public boolean addMethod(PayMethod payMethod) {
        boolean ret = super.add(payMethod);

        if (getSelected() == null && size() > 0) {
            select(0);
        }

        return ret;
    }

    /**
     * An index at or beyond size() changes nothing, while a negative index matches no item and so
     * clears every selection.
     */
    public void select(int index) {
        if (index >= size()) {
            return;
        }

        for (int i = 0; i < size(); i++) {
            if (i == index) {
                this.get(i).setSelected(true);
            } else {
                this.get(i).setSelected(false);
            }
        }
    }

    public int getSelectedIndex() {
        for (int i = 0; i < size(); i++) {
            if (this.get(i).isSelected()) {
                return i;
            }
        }

        return -1;
    }

    public PayMethod getSelected() {
        for (PayMethod payMethod : this) {
            if (payMethod.isSelected()) {
                return payMethod;
            }
        }

        return null;
    }
}
