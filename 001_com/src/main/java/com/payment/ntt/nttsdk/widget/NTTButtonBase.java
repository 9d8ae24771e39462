/*
 * Base button for the SDK, adding only a three-argument constructor that passes straight to
 * Button.
 */
package com.payment.ntt.nttsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * This is an abstract class and it just inherits from Button class.
 */
abstract public class NTTButtonBase extends Button {
  public NTTButtonBase(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
