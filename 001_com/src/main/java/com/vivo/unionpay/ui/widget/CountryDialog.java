/*
 * Bottom-anchored, full-width dialog that lists CountryInfo entries and checks the one matching
 * the saved country preference. Callers chain the setters, call showWithListeners() to attach the
 * show and dismiss listeners and build the adapter, then call show(). When the dialog appears, the
 * row count times a fixed row height is compared with the list's height cap to decide whether the
 * divider under the title shows. Taps go to OnCountrySelectListener, and show and dismiss events
 * go to CountryDialogListener.
 */
package com.vivo.unionpay.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vivo.unionpay.R;
import com.vivo.unionpay.adapter.BaseListAdapter;
import com.vivo.unionpay.helper.CountryUtils;
import com.vivo.unionpay.helper.DeviceUtil;
import com.vivo.unionpay.helper.SharedPrefs;
import com.vivo.unionpay.mvp.bean.CountryInfo;

import java.util.List;

public class CountryDialog extends Dialog{
    private Context context;
    private TextView titleView;
    private View titleLine;
    private MaxHeightListView listView;


    private List<CountryInfo> countries;
    private int listHeight;
    private OnCountrySelectListener selectListener;
    private CountryDialogListener dialogListener;

    public CountryDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public CountryDialog(Context context, int themeResId) {
        super(context, themeResId);
        // initViews runs first because it assigns context and listView; setupWindow then pushes
        // the height cap into that list view.
        initViews(context);
        setupWindow(context);
        // 在context赋值之后创建，用于计算条目高度
        showListener = new DialogInterface.OnShowListener() {
            // The row height is converted once, when this listener is built in the constructor; a
            // field initializer would run before initViews and read a null context.
            final int itemHeightDp = 56;
            final int itemHeight = DeviceUtil.dpToPx(CountryDialog.this.context,itemHeightDp);
            @Override
            public void onShow(DialogInterface dialog) {
                // Estimated content height: 10 rows at 168 px give 1680 px, which exceeds an 852
                // px cap, so the list scrolls and the divider shows. Without a window the cap
                // stays 0, so any non-empty list shows it.
                int viewHeight = listView.getCount() * itemHeight;
                if (viewHeight > listHeight) {
                    titleLine.setVisibility(View.VISIBLE);
                } else {
                    titleLine.setVisibility(View.GONE);
                }


                if (dialogListener != null) {
                    dialogListener.onShown();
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
            // Half the screen height minus two dp margins: on a 2400 px screen where 76 dp and 40
            // dp convert to 228 px and 120 px, the cap is 1200 - 228 - 120 = 852 px.
            listHeight = (int) (dm.heightPixels*0.5f) - DeviceUtil.dpToPx(context,76) - DeviceUtil.dpToPx(context,40);
            setListMaxHeight(listHeight);

            window.setWindowAnimations(R.style.vivo_common_bottom_dialog_anim_style);
        }
    }

    private final DialogInterface.OnShowListener showListener;

    /**
     * Built by a field initializer before the constructor body runs, but it reads dialogListener
     * only when invoked, so a listener set later is still the one called.
     */
    private DialogInterface.OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialogListener != null) {
                dialogListener.onDismissed();
            }

        }
    };

    public CountryDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public CountryDialog setListMaxHeight(int height) {
        listView.setMaxHeight(height);
        return this;
    }

    public CountryDialog setCountries(List<CountryInfo> countries) {
        this.countries = countries;
        return this;
    }

    public CountryDialog setOnCountrySelectListener(OnCountrySelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    public CountryDialog setCountryDialogListener(CountryDialogListener listener) {
        this.dialogListener = listener;
        return this;
    }

    /**
     * Does not display the dialog; it registers both listeners and builds the adapter from the
     * current countries, so setCountries must come first and show() after.
     */
    public void showWithListeners() {
        setOnShowListener(showListener);
        setOnDismissListener(dismissListener);
        setupList();
    }


    private void setupList() {

        BaseListAdapter<CountryInfo> adapter = new BaseListAdapter<CountryInfo>(countries,R.layout.vivo_country_switch_item) {
            @Override
            public void convert(BaseListAdapter.ViewHolder holder, CountryInfo countryInfo, int itemPosition, int selectPos) {
                // Every row bind reads the saved selection, with the device region as default, and
                // resolves it to a display name against the same list; the row is checked when its
                // name equals that name.
                String selected = CountryUtils.getCountryName(SharedPrefs.getInstance(CountryDialog.this.getContext()).getString("countrySelected",
                        DeviceUtil.getRegion()), countries);
                CheckBox checkBox = (CheckBox) holder.findView(R.id.check_box_of_country);
                checkBox.setChecked(selected.equals(countryInfo.getCountryName()));
                holder.setText(R.id.tv_country_name, countryInfo.getCountryName());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes countries, the list the adapter was built from; the dialog
                // stays open, so dismissing is up to the listener.
                selectListener.onCountrySelected(countries.get(position));
            }
        });
    }

    @Override
    public void show() {
        // On a finishing or destroyed Activity the call is dropped silently; any other context
        // shows directly.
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
        // Does nothing when not showing, and leaves the dialog up when the host Activity is
        // finishing or destroyed.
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

    public interface OnCountrySelectListener {
        void onCountrySelected(CountryInfo countryInfo);
    }

    public interface CountryDialogListener {
        void onShown();
        void onDismissed();
    }
}
