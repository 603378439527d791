/*
 * Integration tests of PaymentApi against LocalChain. Each test takes its own receiver address, so
 * a transfer from one test cannot satisfy another's listener. Each test registers a Heard
 * listener, pays through LocalChain, and reads callbacks from Heard's queue with a timeout. The
 * chain starts once per class; one test stops and restarts it.
 */
package com.pax.lynx.lynxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pax.lynx.lynxsdk.api.IPay;
import com.pax.lynx.lynxsdk.api.LynxErrorCode;
import com.pax.lynx.lynxsdk.api.PaymentApi;
import com.pax.lynx.lynxsdk.api.ReceivePaymentListener;

import java.math.BigDecimal;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentApiTest {
  /**
   * Must equal the contract address that PaymentApi writes into its payment codes.
   */
  private static final String TOKEN = "0x64Ac684D17F47d777227988A4448ecFfd31A03f3";
  /** web3j polls the node's filter every 15 s. */
  private static final int ARRIVAL_SECONDS = 25;

  /** What a listener was told, one line a callback. */
  private static class Heard implements ReceivePaymentListener {
    /**
     * Filled on callback threads and drained by the test thread; the blocking queue makes that
     * hand-off safe.
     */
    final BlockingQueue<String> mCalls = new LinkedBlockingQueue<>();

    @Override
    public void onSuccess() {
      mCalls.add("success");
    }

    @Override
    public void onError(int ret, String msg) {
      // Code and message joined by one space; an empty message leaves a trailing space, as the
      // refusal test expects.
      mCalls.add(ret + " " + msg);
    }

    /**
     * Returns null if nothing arrives in time; 0 only takes what is already queued.
     */
    String next(int seconds) throws InterruptedException {
      return mCalls.poll(seconds, TimeUnit.SECONDS);
    }
  }

  @BeforeClass
  public static void startChain() throws Exception {
    LocalChain.start();
  }

  private static String receiver(int n) {
    // Pads n to 40 hex digits, e.g. receiver(2) is "0x" followed by 39 zeros and "2".
    return String.format("0x%040x", n);
  }

  @Test
  public void paymentCodeHoldsAddressTokenAndExactAmount() {
    IPay pay = PaymentApi.createPayment(receiver(1));
    assertEquals("ethereum:" + receiver(1) + "?contractAddress=" + TOKEN + "&value=1234.5",
        pay.getReceivePaymentCode(new BigDecimal("1234.5")));
    // The amount is written plainly, not as 1E-4.
    assertEquals("ethereum:" + receiver(1) + "?contractAddress=" + TOKEN + "&value=0.0001",
        pay.getReceivePaymentCode(new BigDecimal("0.0001")));
  }

  @Test
  public void paymentOfTheCodesAmountSucceeds() throws Exception {
    IPay pay = PaymentApi.createPayment(receiver(2));
    Heard heard = new Heard();
    pay.setPaymentListener(pay.getReceivePaymentCode(new BigDecimal("1234.5")), heard, 60000);
    LocalChain.pay(receiver(2), new BigDecimal("1234.5"));
    // The extra transfer of 1 must bring no second callback, as next(1) checks.
    LocalChain.pay(receiver(2), BigDecimal.ONE);
    assertEquals("success", heard.next(ARRIVAL_SECONDS));
    assertNull(heard.next(1));
  }

  @Test
  public void transferToAnotherAddressIsNotThisPayment() throws Exception {
    IPay pay = PaymentApi.createPayment(receiver(3));
    Heard heard = new Heard();
    pay.setPaymentListener(pay.getReceivePaymentCode(new BigDecimal("2")), heard, 60000);
    // The stray transfer goes first, so success proves the listener filters by recipient.
    LocalChain.pay(receiver(30), new BigDecimal("1"));
    LocalChain.pay(receiver(3), new BigDecimal("2"));
    assertEquals("success", heard.next(ARRIVAL_SECONDS));
  }

  @Test
  public void anotherAmountIsReportedWithBothAmounts() throws Exception {
    IPay pay = PaymentApi.createPayment(receiver(4));
    Heard heard = new Heard();
    pay.setPaymentListener(pay.getReceivePaymentCode(new BigDecimal("5")), heard, 60000);
    LocalChain.pay(receiver(4), new BigDecimal("4"));
    // Two spaces sit before "Actually" in the expected message.
    assertEquals(LynxErrorCode.ERR_RECEIVE_AMOUNT + " Expect receive:5  Actually received:4",
        heard.next(ARRIVAL_SECONDS));
  }

  @Test
  public void cancelledListenerHearsNoPayment() throws Exception {
    IPay pay = PaymentApi.createPayment(receiver(5));
    Heard heard = new Heard();
    pay.setPaymentListener(pay.getReceivePaymentCode(BigDecimal.ONE), heard, 60000);
    pay.cancelListener();
    LocalChain.pay(receiver(5), BigDecimal.ONE);
    // Waiting the full arrival window shows cancelling stopped the listener.
    assertNull(heard.next(ARRIVAL_SECONDS));
  }

  @Test
  public void malformedCodeOrAnotherContractsCodeIsRefused() throws Exception {
    IPay pay = PaymentApi.createPayment(receiver(6));
    Heard heard = new Heard();
    // The first code lacks the "?contractAddress=" part; the second names another contract.
    pay.setPaymentListener("ethereum:" + receiver(6) + "&value=1", heard, 60000);
    pay.setPaymentListener("ethereum:" + receiver(6) + "?contractAddress=" + receiver(7) + "&value=1",
        heard, 60000);
    // next(0) passes only if both refusals were reported during setPaymentListener itself.
    assertEquals(LynxErrorCode.ERR_PAYMENT_CODE_FORMAT + " ", heard.next(0));
    assertEquals(LynxErrorCode.ERR_PAYMENT_CODE_FORMAT + " ", heard.next(0));
  }

  @Test
  public void noPaymentWithinTheTimeoutTimesOut() throws Exception {
    IPay pay = PaymentApi.createPayment(receiver(8));
    Heard heard = new Heard();
    pay.setPaymentListener(pay.getReceivePaymentCode(BigDecimal.ONE), heard, 1000);
    assertEquals(LynxErrorCode.ERR_PAYMENT_CODE_TIMEOUT + " Timeout", heard.next(10));
  }

  @Test
  public void newListenerIsNotEndedByThePreviousOnesTimeout() throws Exception {
    IPay pay = PaymentApi.createPayment(receiver(9));
    String code = pay.getReceivePaymentCode(BigDecimal.ONE);
    Heard previous = new Heard();
    Heard current = new Heard();
    Heard fired = new Heard();
    // Each call replaces the listener before it; fired's 1 s timeout falls due while this thread
    // holds pay.
    pay.setPaymentListener(code, previous, 2000);
    pay.setPaymentListener(code, fired, 1000);
    synchronized (pay) {
      Thread.sleep(2000); // fired's timeout is due and waits for the payment object
      pay.setPaymentListener(code, current, 60000);
    }
    // Gives fired's pending timeout time to run before the payment, so it must leave current
    // registered.
    Thread.sleep(1000);
    LocalChain.pay(receiver(9), BigDecimal.ONE);
    assertEquals("success", current.next(ARRIVAL_SECONDS));
    assertNull(previous.next(0));
    assertNull(fired.next(0));
  }

  @Test
  public void paymentCreatedWhileTheNodeWasDownReportsTheNetworkError() throws Exception {
    // The payment is created while no node runs; restarting first shows the failure from creation
    // is still reported at listen time.
    LocalChain.stop();
    IPay pay = PaymentApi.createPayment(receiver(10));
    LocalChain.start();
    Heard heard = new Heard();
    pay.setPaymentListener(pay.getReceivePaymentCode(BigDecimal.ONE), heard, 60000);
    assertEquals(LynxErrorCode.ERR_NETWORK_LISTEN_EVENT + " Token decimals unknown", heard.next(0));
  }
}
