/*
 * Gates entry on a stored agreement flag. If the flag is missing, it shows a ProtocolDialog that
 * cannot be dismissed by touching outside it, and loads the dialog's text from an asset file
 * chosen by the app's channel meta-data. Each occurrence of two fixed phrases in that text becomes
 * a blue underlined link that opens one of two web pages through a browser chooser. This activity
 * itself never writes the agreement flag.
 */
package com.ixderia.user.protocol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderia.user.protocol.tools.AssetsHelper;
import com.ixderia.user.protocol.tools.SGUserProtocolSpHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the agreement dialog until the user has agreed. Agreeing (or an agreement already stored)
 * finishes with RESULT_OK; cancel and close finish with RESULT_CANCELED.
 */
public class ProtocolActivity extends Activity implements ProtocolDialog.ProtocalDialogCallback, ICloseDlgListener {

    private static final String SERVICE_PROTOCOL_URL = "https://www.publisher.example/protocol/service_protocol.html";
    private static final String USER_PROTOCOL_URL = "http://uc.publisher.example/protocol/tips.html";

    /**
     * checkAutoLink rebuilds this on every call before it is set on the TextView, and it carries
     * the clickable spans.
     */
    private SpannableString protocolText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProtocol();
    }

    private void initProtocol() {
                if (!SGUserProtocolSpHelper.isUserAgreeProtocol(this)) {
                    //由用户同意权限
                    showProtocol();
                } else {
                    //不需要由用户同意权限
                    enterNextActivity();
                }
    }

    /**
     * 显示协议
     */
    private void showProtocol() {
        // The content view is inflated without a parent, and the dialog attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.protocol_dialog_content, null);
        ProtocolDialog baseDialog = new ProtocolDialog(this, getString(R.string.protocol_title), view);
        baseDialog.setCallback(this);
        baseDialog.setICloseDlgListener(this);
        baseDialog.setCanceledOnTouchOutside(false);
        baseDialog.show();

        // The dialog is already showing, but the TextView belongs to the view handed to the
        // dialog, so text set afterwards still appears in it.
        TextView centerContent = (TextView) view.findViewById(R.id.center_content);

        // One channel value selects a separate asset file. A null channel, which getChannel
        // returns after a failed lookup, selects the default file because equals is called on the
        // literal.
        String channelId = getChannel();
        String protocolContent;
        if ("huawei".equals(channelId)){
            protocolContent = AssetsHelper.getAssetTxt(this, "sg_protocol_content4huawei.txt");
        } else {
            protocolContent = AssetsHelper.getAssetTxt(this, "sg_protocol_content.txt");
        }
        handleUserProtocolAndServiceProtocolClick(protocolContent, centerContent);
    }


    /**
     * 协议文本点击事件
     */
    private void handleUserProtocolAndServiceProtocolClick(final String text, TextView tvProtocol) {
        // LinkMovementMethod is needed for taps to reach the ClickableSpans. Without it the text
        // would look linked but would not respond.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        checkAutoLink(text);
        tvProtocol.setText(protocolText);
    }

    /**
     * 自动染色
     */
    private void checkAutoLink(final String text) {
        // A fresh SpannableString is created so that spans from an earlier call do not build up.
        protocolText = new SpannableString(text);

        // The phrase is compiled as a regex but has no metacharacters, so it matches literally.
        // Every occurrence gets its own new span.
        final String regexUserPrivacy = "隐私在保护政策";
        Pattern patternIp = Pattern.compile(regexUserPrivacy);
        Matcher matcherIp = patternIp.matcher(protocolText);
        while (matcherIp.find()) {
            ClickableSpan ipClick = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    gotoUrl(USER_PROTOCOL_URL);
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(Color.parseColor("#0000FF"));
                    textPaint.setUnderlineText(true);
                }
            };
            setClickableSpan(protocolText, matcherIp, ipClick);
        }

        final String regexService = "用户服务协议";
        Pattern patternService = Pattern.compile(regexService);
        Matcher matcherService = patternService.matcher(protocolText);
        while (matcherService.find()) {
            ClickableSpan ipClick = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    gotoUrl(SERVICE_PROTOCOL_URL);
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(Color.parseColor("#0000FF"));
                    textPaint.setUnderlineText(true);
                }
            };
            setClickableSpan(protocolText, matcherService, ipClick);
        }
    }

    private void setClickableSpan(SpannableString spannableString, Matcher matcher, ClickableSpan clickableSpan) {
        // The text of a SpannableString cannot change, so the span simply covers the match from
        // start to end.
        spannableString.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private void gotoUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        //解决无浏览器可使用的问题
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(this, "链接错误或无浏览器", Toast.LENGTH_LONG).show();
        }
    }

    private void enterNextActivity() {
        // The result intent is empty, so callers learn only the result code.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void okCallback(boolean isNotip) {
        enterNextActivity();
    }

    @Override
    public void cancelCallback() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCloseDlg() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    /**
     * Reads the channel from the application meta-data and returns null if the package lookup
     * fails.
     */
    private String getChannel() {
        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = null;
        String channel = null;
        try {
            appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
}
