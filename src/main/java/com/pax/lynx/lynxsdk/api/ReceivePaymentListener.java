package com.pax.lynx.lynxsdk.api;

/**
 * 交易到账结果监听
 */
public interface ReceivePaymentListener {
  /**
   * 完成
   * 到账
   */
  public void onSuccess();

  /**
   * 异常错误：非指定交易到账失败、网络异、收款超时
   * @param ret 错误代码，参见 LynxErrorCode 错误码
   * @param msg 错误信息
   */
  public void onError(int ret, String msg);
}
