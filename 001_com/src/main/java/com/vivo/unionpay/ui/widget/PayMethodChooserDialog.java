/*
 * Bottom-anchored, full-width dialog that lists PayMethodDetail entries. Each row shows an icon
 * and either a name with a quota line or a single centered name. Callers set the title, methods
 * and select listener, call display() to attach the show listener and build the adapter, then call
 * show(). On show, the divider under the title appears only when the row count times a 68 dp row
 * height exceeds the list's height cap. A tapped row is passed to OnPayMethodSelectListener, and
 * the dialog does not dismiss itself.
 */
package com.vivo.unionpay.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vivo.unionpay.R;
import com.vivo.unionpay.adapter.BaseListAdapter;
import com.vivo.unionpay.helper.DeviceUtil;
import com.vivo.unionpay.mvp.bean.PayMethodDetail;

import java.util.List;

public class PayMethodChooserDialog extends Dialog{
    private Context context;
    private TextView titleView;
    private View titleLine;
    private MaxHeightListView listView;


    private List<PayMethodDetail> payMethods;
    private int listHeight;
    private OnPayMethodSelectListener listener;

    public PayMethodChooserDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public PayMethodChooserDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
        // initViews must run first: it assigns context and listView, which setupWindow and the
        // show listener below both use.
        setupWindow(context);
        // 在context赋值之后创建，用于计算条目高度
        showListener = new OnShowListener() {
            final int itemHeightDp = 68;
            final int itemHeight = DeviceUtil.dpToPx(PayMethodChooserDialog.this.context,itemHeightDp);
            @Override
            public void onShow(DialogInterface dialog) {
                // The row height is converted once, when the listener is built. For example, 6
                // rows at 204 px give 1224 px, which exceeds an 852 px cap, so the divider shows.
                int viewHeight = listView.getCount()*itemHeight;

                if(viewHeight > listHeight) {
                    titleLine.setVisibility(View.VISIBLE);
                }else {
                    titleLine.setVisibility(View.GONE);
                }

            }
        };
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.bottom_list_dialog);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.tv_title_name);
        titleLine = findViewById(R.id.bottom_dialog_title_line);
        listView = (MaxHeightListView) findViewById(R.id.max_height_list_view);
    }

    private void setupWindow(Context context) {
        Window window = getWindow();
        if(window != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = dm.widthPixels;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            // Half the screen height less 76 dp and 40 dp. The cap stays 0 if there is no window,
            // which makes any non-empty list show the divider.
            listHeight = (int) (dm.heightPixels*0.5f) - DeviceUtil.dpToPx(context,76) - DeviceUtil.dpToPx(context,40);
            setListMaxHeight(listHeight);

            window.setWindowAnimations(R.style.vivo_common_bottom_dialog_anim_style);
        }
    }

    private final OnShowListener showListener;

    public PayMethodChooserDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public PayMethodChooserDialog setListMaxHeight(int height) {
        listView.setMaxHeight(height);
        return this;
    }

    public PayMethodChooserDialog setPayMethods(List<PayMethodDetail> payMethods) {
        this.payMethods = payMethods;
        return this;
    }

    public PayMethodChooserDialog setOnPayMethodSelectListener(OnPayMethodSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does not show the dialog. The adapter captures payMethods here, so setPayMethods must be
     * called before it and show() after.
     */
    public void display() {
        setOnShowListener(showListener);
        setupList();
    }


    private void setupList() {
        BaseListAdapter<PayMethodDetail> adapter = new BaseListAdapter<PayMethodDetail>(payMethods,R.layout.vivo_pay_choose_carrier_item) {
            @Override
            public void convert(BaseListAdapter.ViewHolder holder, PayMethodDetail payMethodDetail, int itemPosition, int selectPos) {
                String iconUrl = payMethodDetail.getIconUrl();
                holder.setImage(R.id.img_carrier_icon, iconUrl);

                // A quota line needs both a non-empty tip and an available method. An available
                // method with an empty tip, or an unavailable one with a tip, gets the single
                // centered name.
                boolean hasQuota = !TextUtils.isEmpty(payMethodDetail.getExTip()) && payMethodDetail.isAvailable();
                setCheckBoxState(holder, hasQuota);
                // Only the TextViews of the chosen layout get text; the other set has just been
                // hidden by setCheckBoxState.
                if (hasQuota) {
                    holder.setText(R.id.tv_carrier_name, payMethodDetail.getPayMethod());
                    holder.setText(R.id.tv_carrier_quota_description, payMethodDetail.getExTip());
                } else {
                    holder.setText(R.id.tv_center_carrier_name, payMethodDetail.getPayMethod());
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes payMethods, the list the adapter was built from.
                listener.onPayMethodSelected(payMethods.get(position));
            }
        });
    }

    /**
     * Whatever the quota state, the check box is hidden and the forward arrow shown; hasQuota only
     * chooses which name layout is visible.
     */
    private void setCheckBoxState(BaseListAdapter.ViewHolder holder, boolean hasQuota) {
        if (holder != null) {
            int type = hasQuota ? View.VISIBLE : View.INVISIBLE;
            setNameVisibility(holder, type);
            holder.findView(R.id.check_box_of_carrier).setVisibility(View.GONE);
            holder.findView(R.id.img_jump_to_next_page).setVisibility(View.VISIBLE);
        }
    }

    private void setNameVisibility(BaseListAdapter.ViewHolder holder, int type) {
        if (holder != null) {

            // INVISIBLE rather than GONE keeps the hidden name views in their layout space. Each
            // bind sets all three views, so no earlier visibility carries over.
            int centerVisibility = View.INVISIBLE;
            if (type == View.VISIBLE) {
                centerVisibility = View.INVISIBLE;
            } else {
                centerVisibility = View.VISIBLE;
            }
            holder.findView(R.id.tv_carrier_name).setVisibility(type);
            holder.findView(R.id.tv_carrier_quota_description).setVisibility(type);
            holder.findView(R.id.tv_center_carrier_name).setVisibility(centerVisibility);
        }
    }

    @Override
    public void show() {
        // Dropped silently on a finishing or destroyed Activity.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            } else {
                super.show();
            }
        } else {
            super.show();
        }
    }


    @Override
    public void dismiss() {
        // Acts only while showing, and leaves the dialog up when the host Activity is finishing or
        // destroyed.
        if (isShowing()) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                    return;
                } else {
                    super.dismiss();
                }
            } else {
                super.dismiss();
            }
        }
    }

    public interface OnPayMethodSelectListener {
        void onPayMethodSelected(PayMethodDetail payMethod);
    }
}
