package com.pax.lynx.lynxsdk.api;

import java.math.BigDecimal;

public interface IPay {
  /**
   * 根据收款金额生成收款二维码内容
   * @param amount 收款金额
   * @return 收款二维码内容
   */
  public String getReceivePaymentCode(BigDecimal amount);

  /**
   * 监听到账事件，不要多次调用，多次调用将取消上次调用
   * @param paymentCode 支付码
   * @param listener 到账监听
   * @param timeout 超时时间，单位毫秒
   */
  public void setPaymentListener(String paymentCode, ReceivePaymentListener listener, int timeout);

  /**
   * 取消事件监听
   */
  public void cancelListener();
}
