/*
 * Integer codes passed to ReceivePaymentListener.onError. Local failures start at 10001 and
 * network failures start at 20001.
 */
package com.pax.lynx.lynxsdk.api;

public class LynxErrorCode {

  public static final  int ERR_LOCAL_BASE  =  10000;
  public static final int ERR_NETWORK_BASE  = 20000 ;

  //本地错误
  public static final int ERR_PAYMENT_CODE_FORMAT  = ERR_LOCAL_BASE + 1;
  /**
   * 收款超时
   **/
  public static final int ERR_PAYMENT_CODE_TIMEOUT  =  ERR_LOCAL_BASE + 2;

  //网络错误
  /**
   *监听事件时失败
   **/
  public static final int ERR_NETWORK_LISTEN_EVENT  = ERR_NETWORK_BASE + 1;
  /**
   * 接收金额不一致
   * msg 指定为期望值 实际值 如 expect:  actually:
   **/
  public static final  int ERR_RECEIVE_AMOUNT = ERR_NETWORK_BASE + 2;

  /**
   * Throws so that this holder of constants cannot be instantiated, even through reflection.
   */
  private LynxErrorCode() {
    throw new IllegalStateException("Utility class");
  }
}
