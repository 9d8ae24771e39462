/*
 * Shows payment methods in a RecyclerView as single-choice rows. The "vcoin" channel is drawn as a
 * separate bar showing the exchange rate, and either a login link or the balance with a recharge
 * link. setDataSource stores the list and records the first pre-selected index; bindItem fills
 * each row and remembers the holder of the selected one. A row tap goes through bindClickListener,
 * which reports it to the PricePointListener and moves the selected flag and the radio check from
 * the old row to the new one. Smaller links send fixed codes through bindItemClick: -1 for the
 * security statement, 1 for the question icon, 2 for login and 3 for recharge.
 */
package com.vivo.unionpay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vivo.unionpay.R;
import com.vivo.unionpay.account.ApkAccountManager;
import com.vivo.unionpay.helper.DecimalUtil;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.listener.PricePointListener;
import com.vivo.unionpay.mvp.bean.PayMethod;
import com.vivo.unionpay.payment.PayMethodList;

import java.math.BigDecimal;

/**
 * 支付方式适配器
 */
public class PayMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private PricePointListener listener;
    private PayMethodList payMethods;
    /**
     * Holder of the row that is currently checked, so a tap can uncheck it directly without
     * rebinding. It is set in bindItem and replaced on each selection change.
     */
    private PayMethodViewHolder selectedHolder = null;
    /**
     * Stays -1 until setDataSource finds an item marked selected.
     */
    private int selectedPosition = -1;
    /**
     * Result of the latest vcoin bind. It is one value for the whole adapter and decides whether
     * tapping the vcoin row may change the selection.
     */
    private boolean vcoinEnabled;

    public PayMethodAdapter(Context context) {
        this.context = context;
    }

    public void setListener(PricePointListener listener) {
        this.listener = listener;
    }

    public void setDataSource(PayMethodList methods) {
        // A null or empty list is ignored, which keeps the previous data and selection.
        if (methods == null || methods.size() <= 0) {
            return;
        }

        payMethods = methods;
        // The first item marked selected wins. If no item is marked, selectedPosition keeps its
        // earlier value.
        for (int i = 0; i < payMethods.size(); i++) {
            if (payMethods.get(i).isSelected()) {
                selectedPosition = i;
                Logger.debug("PayMethodAdapter", "setDataSource: default selected = " + i);
                break;
            }
        }
    }

    public PayMethodViewHolder createItemHolder(ViewGroup viewGroup, int pos) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vivo_checkout_pay_method_item, viewGroup, false);
        return new PayMethodViewHolder(view);
    }

    public void bindItem(PayMethodViewHolder viewHolder, int pos) {
        PayMethod method = payMethods.get(pos);
        if (method.isSelected()) {
            selectedHolder = viewHolder;
        }

        // The title tip appears only above the first row.
        viewHolder.titleTip.setVisibility((pos == 0) ? View.VISIBLE : View.GONE);
        // The vcoin channel hides the ordinary method layout and shows the vcoin bar in its place.
        if ("vcoin".equals(method.getPayChannel())) {
            viewHolder.vcoinInfoBar.setVisibility(View.VISIBLE);
            viewHolder.methodItem.setVisibility(View.GONE);

            viewHolder.vcoinCheckbox.setChecked(method.isSelected());
            vcoinEnabled = bindVCoin(viewHolder, method);
        } else {
            viewHolder.vcoinInfoBar.setVisibility(View.GONE);
            viewHolder.methodItem.setVisibility(View.VISIBLE);

            viewHolder.name.setText(method.getMethodName());
            viewHolder.checkbox.setChecked(method.isSelected());
            Glide.with(context).load(method.getIconUrl()).into(viewHolder.icon);
            // On ordinary rows, a tap on the security statement area reports -1 to the listener.
            bindItemClick(viewHolder.securityLayout, -1);
        }

        viewHolder.bindClickListener(listener, pos, viewHolder);
        // Only the last row shows the security statement; with three methods, that is position 2.
        viewHolder.securityLayout.setVisibility(getItemCount() - 1 == pos ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return payMethods != null ? payMethods.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed as createItemHolder's position argument, which it does not use; every
        // row inflates the same layout.
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PayMethodViewHolder) holder, position);
    }

    /**
     * Returns whether vcoin may be chosen. It is false when the currency code is missing, when no
     * account is logged in, or when ext info has no vcoinBalance; otherwise the balance is checked
     * against the after-tax amount.
     */
    private boolean bindVCoin(PayMethodViewHolder holder, PayMethod method) {
        if (method == null || method.getCurrencyCode() == null) {
            return false;
        }

        holder.vcoinRate.setText(
                context.getString(R.string.vivo_pay_checkout_vcoin_ration_description,
                        method.getCurrencyCode()));

        bindItemClick(holder.questionIcon, 1);

        // 此时方法可用，检查是否有账号
        if (!ApkAccountManager.getInstance().isLoggedIn()) {
            // When logged out, the login link replaces the recharge link, the checkbox is dimmed
            // to 30% and a login tap reports 2.
            holder.rechargeText.setVisibility(View.GONE);
            holder.loginText.setVisibility(View.VISIBLE);

            holder.vcoinBalance.setText(context.getString(R.string.vivo_pay_vcoin));
            holder.vcoinBalance.setTextColor(Color.BLACK);

            holder.vcoinCheckbox.setAlpha(0.3f);
            bindItemClick(holder.loginText, 2);
            return false;
        }

        if (method.getExtInfo() == null || method.getExtInfo().get("vcoinBalance") == null) {
            return false;
        }

        holder.rechargeText.setVisibility(View.VISIBLE);
        holder.loginText.setVisibility(View.GONE);

        // The balance is inserted into a string resource and rendered as HTML. On N and later, the
        // overload that takes a mode flag is used.
        String balance = method.getExtInfo().get("vcoinBalance");
        String tip = context.getString(R.string.vivo_pay_vcoin_balance, balance);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.vcoinBalance.setText(
                    Html.fromHtml(tip,
                            Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.vcoinBalance.setText(Html.fromHtml(tip));
        }

        bindItemClick(holder.rechargeText, 3);

        // Vcoin is selectable only when subtract(balance, after-tax amount) is zero or more, so a
        // balance equal to the amount also enables it.
        boolean enabled = hasEnoughVCoin(method.getAfterTaxAmount(), balance);
        // Vcoin that cannot cover the amount is dimmed to 30% opacity but stays visible.
        holder.vcoinCheckbox.setAlpha(enabled ? 1f : 0.3f);
        return enabled;
    }

    /**
     * Reports a fixed code to onSelected rather than a row position. A null view is skipped.
     */
    private void bindItemClick(final View view, final int position) {
        if (view == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        });
    }

    /**
     * Any exception from DecimalUtil, such as from an unparseable string, is logged and treated as
     * not enough. For a balance of "10.00" and an amount of "10.00" the difference is 0, which
     * gives true; for a balance of "9.99" it gives false.
     */
    private boolean hasEnoughVCoin(String amount, String balance) {
        try {
            return DecimalUtil.subtract(balance, amount).compareTo(BigDecimal.ZERO) >= 0;
        } catch (Exception e) {
            Logger.error("PayMethodAdapter", e.getMessage());
        }

        return false;
    }

    /**
     * A row counts as vcoin purely by its pay channel string.
     */
    private boolean isVCoin(int pos) {
        return "vcoin".equals(payMethods.get(pos).getPayChannel());
    }

    /**
     * Child views for both the ordinary and the vcoin layout are looked up once per holder;
     * bindItem decides which of the two is visible.
     */
    public class PayMethodViewHolder extends RecyclerView.ViewHolder {
        TextView titleTip;
        ImageView icon;
        TextView name;
        RadioButton checkbox;
        TextView securityText;
        LinearLayout securityLayout;

        RelativeLayout methodItem;

        RelativeLayout vcoinInfoBar;
        TextView vcoinBalance;
        TextView vcoinRate;
        ImageView questionIcon;
        TextView loginText;
        TextView rechargeText;
        RadioButton vcoinCheckbox;

        public PayMethodViewHolder(View view) {
            super(view);

            titleTip = view.findViewById(R.id.tv_method_title_tip);
            icon = view.findViewById(R.id.img_payment_method_icon);
            name = view.findViewById(R.id.tv_payment_method_name);
            checkbox = view.findViewById(R.id.pay_method_selected_checkbox);
            securityText = view.findViewById(R.id.tv_payment_of_security_statements);
            securityLayout = view.findViewById(R.id.layout_security_statements);

            methodItem = view.findViewById(R.id.method_item);
            vcoinInfoBar = view.findViewById(R.id.v_coin_info_bar_layout);
            vcoinBalance = view.findViewById(R.id.tv_v_coin_balance);
            vcoinRate = view.findViewById(R.id.tv_rate_of_v_coin_exchange);
            questionIcon = view.findViewById(R.id.img_question_icon);
            loginText = view.findViewById(R.id.tv_account_login);
            rechargeText = view.findViewById(R.id.tv_v_coin_recharge);
            vcoinCheckbox = view.findViewById(R.id.v_coin_selected_checkbox);
        }

        /**
         * The listener hears about every tap, including taps that are then refused or that leave
         * the selection unchanged.
         */
        public void bindClickListener(final PricePointListener listener, final int position, final PayMethodViewHolder holder) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemView, position);
                    }

                    // V币不可用时，不触发选择
                    if (!vcoinEnabled && isVCoin(position)) {
                        return;
                    }

                    // Tapping the already-selected row changes nothing. Otherwise the old item's
                    // flag and radio button are cleared (the vcoin or the ordinary radio,
                    // depending on the old row), and only then is selectedPosition overwritten, so
                    // the old index is still readable while clearing.
                    if (selectedPosition != position) {
                        payMethods.get(selectedPosition).setSelected(false);
                        if (isVCoin(selectedPosition)) {
                            selectedHolder.vcoinCheckbox.setChecked(false);
                        } else {
                            selectedHolder.checkbox.setChecked(false);
                        }

                        selectedPosition = position;
                        selectedHolder = holder;

                        payMethods.get(selectedPosition).setSelected(true);
                        if (isVCoin(position)) {
                            holder.vcoinCheckbox.setChecked(true);
                        } else {
                            holder.checkbox.setChecked(true);
                        }
                    }
                }
            });
        }
    }
}
