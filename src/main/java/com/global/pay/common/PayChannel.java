/*
 * Enumerates the payment channels, with a single channel constant declared.
 */
package com.global.pay.common;

public enum PayChannel {
    AliPay
}
