/*
 * Runs "pm install -r" on the given apk path as a child process and gathers its standard output
 * and error text into a CommandResult. Any exception while starting, reading or waiting overwrites
 * errorMsg with the exception's text, and the result is returned instead of thrown.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;

import com.vivo.util.StreamUtils;

/** Installs an apk silently with the package manager's shell command (needs a system app). */
public final class ShellCommand {

    public static class CommandResult {
        public String successMsg;
        public String errorMsg;

        @Override
        public String toString() {
            return "successMsg=" + successMsg + ", errorMsg=" + errorMsg;
        }
    }

    public static CommandResult execute(Context context, String apkPath) {
        CommandResult result = new CommandResult();
        try {
            Process process = new ProcessBuilder("pm", "install", "-r", apkPath).start();
            result.successMsg = StreamUtils.readString(process.getInputStream());
            result.errorMsg = StreamUtils.readString(process.getErrorStream());
            // The exit code from waitFor is not kept in the result.
            process.waitFor();
        } catch (Exception e) {
            result.errorMsg = e.toString();
        }
        return result;
    }
}
