/*
 * Cannot be instantiated: its constructor always throws IllegalStateException.
 */
package com.payment.ntt.nttsdk.util;

public class NTTUtill {

  public NTTUtill() {
    throw new IllegalStateException();
  }

}
