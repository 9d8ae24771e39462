/*
 * Marker interface with no methods; it only bounds the presenter's view type.
 */
package com.vivo.unionpay.core.base;

public interface BaseView {
}
