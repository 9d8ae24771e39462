package com.channellibs;

/** Part of the stand-in for the channel's sign-in and billing service: the exit flow. */
public interface IExitAppListener {
    void showGameExitDialog();

    void onExitConfirm();

    void onExitCancel();
}
