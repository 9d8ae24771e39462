/*
 * Probes microphone access by actually starting a short recording, then reports the outcome to the
 * Unity side by sending the string "true" or "false" through UnitySendMessage to the
 * MicrophoneInput object. When the probe fails, it also posts a dialog on the UI thread that sends
 * the user to the system application settings. isRecord builds its own AudioRecord for each probe
 * and stops or releases it on every return path, so no recorder stays open between calls.
 * isHasRecordPermission runs a similar start-and-check probe that reads the public static audio
 * fields and writes bufferSizeInBytes.
 */
package com.ixderia.bear;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.provider.Settings;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public class CheckRecordPermission {
    /**
     * The settings dialog is only queued on the UI thread before the "false" message goes out, so
     * Unity may get the result while the dialog is still pending. If anything in the probe throws,
     * such as constructing the AudioRecord, the exception is printed and no message is sent at
     * all.
     */
    public static void check(final Activity activity) {

        try {
            if (isRecord()) {
                UnityPlayer.UnitySendMessage("MicrophoneInput", "checkRecordPermission", "true");
            } else {
                openAppSettings(activity);
                UnityPlayer.UnitySendMessage("MicrophoneInput", "checkRecordPermission", "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog creation is wrapped in runOnUiThread so this method can be called from a thread other
     * than the UI thread.
     */
    private static void openAppSettings(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String appName = getAppName(activity);
                // getAppName returns null when the package lookup fails, and this line handles
                // that the same way as an empty label by using a fixed placeholder name.
                if (TextUtils.isEmpty(appName)) appName = "找到本应用";
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle("权限申请");
                dialog.setMessage("在设置-应用-" + appName + "-权限 中开启录音/麦克风权限，以正常使用语音功能");
                dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                // This button opens the system list of all applications rather than this app's
                // detail page, so the user still has to follow the path given in the message.
                dialog.setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent mIntent = new Intent(
                                Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        activity.startActivity(mIntent);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 获取应用名称
     */
    private static String getAppName(Context context) {
        // The label is resolved through its resource id. Null is returned only when the package
        // lookup throws NameNotFoundException.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static boolean isRecord() {
        // The probe records 44100 Hz mono 16-bit PCM, which is independent of the static fields
        // further down.
        int sampleRateInHz = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO; //单声道
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT; //量化位数

        int minBuffSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);//计算最小缓冲区

        // The recorder gets 100 times the minimum buffer. For example, a minimum of 3528 bytes
        // gives a recorder buffer of 352800 bytes.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRateInHz,
                channelConfig, audioFormat, 100 * minBuffSize);//创建AudioRecorder对象

        // The array holds minBuffSize shorts, which is twice minBuffSize in bytes. The read below
        // requests exactly minBuffSize shorts, so it fits this array.
        short[] audioBuffer = new short[minBuffSize];
        try {
            // If startRecording throws, recording never began, so the recorder is only released
            // and not stopped.
            audioRecord.startRecording();
        } catch (Exception e) {
            audioRecord.release();
            return false;
        }

        // A start that returns without throwing but leaves the recorder outside the recording
        // state is also reported as no permission.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
            audioRecord.release();
            return false;
        }

        // Only a positive sample count proves that audio is arriving. A zero result, or one of the
        // negative error codes that read can return, counts as denied.
        int readSize = audioRecord.read(audioBuffer, 0, minBuffSize);
        if (readSize <= 0) {
            audioRecord.stop();
            audioRecord.release();
            return false;
        } else {
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }

    /**
     * isHasRecordPermission overwrites this with the minimum buffer size for the current static
     * parameters.
     */
    public static int bufferSizeInBytes;
    /**
     * isHasRecordPermission reads these public static parameters, so a change made by any caller
     * affects the next probe. The stereo default here differs from the mono format that isRecord
     * uses.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRateInHz = 44100;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

    /**
     * Whether audio record permission is established or not depending on current audio parameters
     */
    private static boolean isHasRecordPermission() {
        bufferSizeInBytes = 0;
        // Unlike isRecord, this recorder gets exactly the minimum buffer size.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);

        try {
            // Only IllegalStateException is caught here, so other exceptions from startRecording
            // propagate to the caller.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            audioRecord.stop();
            audioRecord.release();
            return false;
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
            audioRecord.release();
            return false;
        }
        // No samples are read here. Reaching the recording state is enough to return true.
        audioRecord.stop();
        audioRecord.release();
        return true;
    }
}
