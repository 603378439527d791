package com.pax.lynx.lynxsdk.api;

import com.pax.lynx.lynxsdk.payment.LynxPayment;

public class PaymentApi {
  /**
   * 根据本端收款地址来创建收款监听对象
   * @param receiveAddress 收款地址
   * @return 收款监听对象
   */
  public static IPay createPayment(String receiveAddress) {
    return new LynxPayment(receiveAddress);
  }
}
