/*
 * Builds and parses payment code strings of the form
 * ethereum:receiveAddress?contractAddress=...&value=amount. Each code holds the receive address,
 * the amount in token units and the token contract address.
 */
package com.pax.lynx.lynxsdk.payment;

import android.text.TextUtils;

import com.pax.lynx.lynxsdk.payment.config.Configure;

import java.math.BigDecimal;

public class PaymentCode {
  //default format: ethereum:PaymentAddress?contractAddress=contractAddress&value=amount
  private String mReceiveAddress;
  private BigDecimal mAmount;
  /**
   * This is the default for the public constructor and comes from the active configuration. The
   * private constructor overwrites it with the parsed value.
   */
  private String mContractAddress = Configure.get().getTokenContractAddress();

  public PaymentCode(String receiveAddress, BigDecimal amount) {
    mReceiveAddress = receiveAddress;
    mAmount = amount;
  }

  private PaymentCode(String receiveAddress, BigDecimal amount, String contractAddress) {
    mReceiveAddress = receiveAddress;
    mAmount = amount;
    mContractAddress = contractAddress;
  }

  public static PaymentCode makePaymentCode(String code) {
    if (TextUtils.isEmpty(code)) {
      return null;
    }
    // Exactly one '?' is required. A second one, or an empty query (split drops trailing empty
    // strings), yields null.
    String[] result = code.split("\\?");
    if (2 == result.length && result[0].startsWith("ethereum:")) {
      String receiveAddress = result[0].substring(9);
      String contractAddress = "";
      BigDecimal amount = BigDecimal.ZERO;
      result = result[1].split("&");
      // Unknown parameters are skipped, and a repeated key keeps its last value. A missing value
      // leaves zero, and a missing contractAddress leaves an empty string.
      for (String s : result) {
        if (s.startsWith("contractAddress=")) {
          contractAddress = s.substring(16);
        } else if (s.startsWith("value=")) {
          try {
            amount = new BigDecimal(s.substring(6));
          } catch (Exception e) {
            return null;
          }
        }
      }

      return new PaymentCode(receiveAddress, amount, contractAddress);
    }

    return null;
  }

  @Override
  public String toString() {
    return "ethereum:" + mReceiveAddress + "?contractAddress=" + mContractAddress + "&value=" + mAmount.toPlainString();
  }

  public String getReceiveAddress() {
    return mReceiveAddress;
  }

  public BigDecimal getAmount() {
    return mAmount;
  }

  public String getContractAddress() {
    return mContractAddress;
  }
}
