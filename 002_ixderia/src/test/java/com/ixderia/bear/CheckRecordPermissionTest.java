/*
 * Runs the microphone check on a started LaunchActivity with a working and then a silenced
 * Robolectric audio source. It checks the answer sent to Unity and whether a dialog pointing to
 * the settings appears.
 */
package com.ixderia.bear;

import static com.ixderia.bear.LaunchActivityTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.AudioRecord;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckRecordPermissionTest {

    private LaunchActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Cleared after setup so only the check's own message is matched.
        UnityPlayer.clearSentMessages();
    }

    @After
    public void clearSource() {
        // The audio source is static shadow state; clearing it keeps the silenced microphone from
        // leaking into other tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aWorkingMicrophoneAnswersTrue() {
        CheckRecordPermission.check(activity);
        ShadowLooper.idleMainLooper();
        // The default shadow source reads without error, so the answer is true and no dialog is
        // shown.
        assertEquals(List.of("MicrophoneInput:true"), sent("checkRecordPermission"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aSilencedMicrophoneAnswersFalseAndPointsToTheSettings() {
        // Every read returns ERROR_INVALID_OPERATION, which the check answers with false and the
        // settings dialog.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        CheckRecordPermission.check(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("MicrophoneInput:false"), sent("checkRecordPermission"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("在设置-应用-Bear-权限 中开启录音/麦克风权限，以正常使用语音功能", shadowOf(dialog).getMessage().toString());
    }
}
