package com.payment.ntt.nttsdk.common.payment;

/** A card chosen for a direct card payment. */
public class Card {
}
