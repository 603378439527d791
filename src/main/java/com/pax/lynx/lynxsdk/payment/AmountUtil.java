/*
 * Converts integer base units to token units, so 1500000 with 6 decimals gives 1.5.
 */
package com.pax.lynx.lynxsdk.payment;

import java.math.BigDecimal;

public class AmountUtil {
  public static BigDecimal toShown(BigDecimal amount, int decimal) {
    BigDecimal base = BigDecimal.TEN.pow(decimal);
    return amount.divide(base);
  }
}
