/*
 * Drives the agreement flow of ProtocolActivity through the ProtocolDialog it shows: agreeing,
 * cancelling, backing out and tapping the links. Agreement is persisted by SGUserProtocolSpHelper,
 * so it is read back after the click and shown to survive into a fresh activity.
 */
package com.ixderia.user.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixderia.user.protocol.tools.SGUserProtocolSpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    private ProtocolActivity activity;

    /**
     * Each call builds a new ProtocolActivity and returns the dialog it showed, replacing the
     * activity field as well.
     */
    private Dialog show() {
        activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeingIsStoredAndNotAskedAgain() {
        Dialog dialog = show();
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.uniform_dialog_title)).getText().toString());
        TextView content = (TextView) dialog.findViewById(R.id.center_content);
        Spanned text = (Spanned) content.getText();
        assertTrue(text.toString().contains("《用户服务协议》"));
        // Two ClickableSpans, the links exercised in theLinksOpenTheAgreements.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);

        ((CheckBox) dialog.findViewById(R.id.prompt_check_box)).setChecked(true);
        // Checking the no-tip box first means okCallback receives true; the click stores the flag
        // and ends the activity with RESULT_OK.
        dialog.findViewById(R.id.base_okBtn).performClick();
        assertTrue(SGUserProtocolSpHelper.isUserAgreeProtocol(activity));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        Dialog before = ShadowDialog.getLatestDialog();
        // The stored flag outlives the first activity, so a second one finishes straight away
        // without showing a dialog, which the unchanged latest dialog confirms.
        ProtocolActivity again = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelAndCloseLeaveWithoutAgreeing() {
        Dialog dialog = show();
        // The cancel button dismisses and finishes with RESULT_CANCELED without storing agreement.
        dialog.findViewById(R.id.base_cancelBtn).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        Dialog closed = show();
        // Back goes through Dialog.cancel, the path that reaches ICloseDlgListener, which the
        // cancel button never takes.
        closed.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Neither way out stores the agreement.
        assertFalse(SGUserProtocolSpHelper.isUserAgreeProtocol(activity));
    }

    @Test
    public void theLinksOpenTheAgreements() {
        Dialog dialog = show();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.center_content)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // While nothing can open the link, a click only shows the error toast.
        links[0].onClick(null);
        assertEquals("链接错误或无浏览器", ShadowToast.getTextOfLatestToast());

        Intent privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("http://uc.publisher.example/protocol/tips.html"));
        // Registering a browser for exactly this view intent lets it resolve; the click then
        // starts a chooser that wraps an intent for the same URI.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(privacy, browser);
        links[0].onClick(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(privacy.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }
}
