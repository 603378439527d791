/*
 * Keys for the network settings in Configure; SIT is its only constant.
 */
package com.pax.lynx.lynxsdk.payment.config;

public enum NetworkType {
  SIT,
}
