package com.pax.lynx.lynxsdk;

import com.pax.lynx.lynxsdk.api.IPay;
import com.pax.lynx.lynxsdk.api.PaymentApi;
import com.pax.lynx.lynxsdk.api.ReceivePaymentListener;

import java.math.BigDecimal;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: a terminal asks for 12.5 tokens, shows the payment code and listens, and a payer pays it
 * on the local chain. Run with {@code mvn -B test -Dtest=ReceivePaymentExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivePaymentExample {
  @Test
  public void receiveAPayment() throws Exception {
    LocalChain.start();
    String receiveAddress = "0x00000000000000000000000000000000000e0001";
    BigDecimal amount = new BigDecimal("12.5");

    IPay pay = PaymentApi.createPayment(receiveAddress);
    String paymentCode = pay.getReceivePaymentCode(amount);
    System.out.println("Payment code: " + paymentCode);

    CountDownLatch done = new CountDownLatch(1);
    pay.setPaymentListener(paymentCode, new ReceivePaymentListener() {
      @Override
      public void onSuccess() {
        System.out.println("Payment received");
        done.countDown();
      }

      @Override
      public void onError(int ret, String msg) {
        System.out.println("Payment failed: " + ret + " " + msg);
        done.countDown();
      }
    }, 60000);

    LocalChain.pay(receiveAddress, amount);
    done.await(60, TimeUnit.SECONDS);
  }
}
