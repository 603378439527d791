/*
 * Turns a receive address and an amount into a payment code string. It then watches the configured
 * token contract's Transfer events until a transfer to that address arrives, and tells a listener
 * whether the amount matches the code. Each setPaymentListener call replaces any earlier watch by
 * clearing the shared subscription and timer, starting a fresh Timer for the timeout and
 * subscribing to logs. The Timer object's identity marks the current watch, so late events or
 * timeouts from a replaced or cleared watch are ignored. The first matching transfer, a
 * subscription error or the timeout ends the watch by clearing both.
 */
package com.pax.lynx.lynxsdk.payment;

import com.pax.lynx.lynxsdk.api.IPay;
import com.pax.lynx.lynxsdk.api.LynxErrorCode;
import com.pax.lynx.lynxsdk.api.ReceivePaymentListener;
import com.pax.lynx.lynxsdk.payment.config.Configure;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.web3j.abi.EventEncoder;
import org.web3j.abi.EventValues;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Event;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.protocol.admin.Admin;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.request.EthFilter;
import org.web3j.tx.Contract;

import rx.Subscription;

public class LynxPayment implements IPay {
  private final String mReceivePaymentAddress;
  /**
   * Token decimals are read once over the network at construction. The value is null if that call
   * failed, and then every setPaymentListener call reports ERR_NETWORK_LISTEN_EVENT.
   */
  private final BigInteger mTokenDecimal;
  private Subscription mEventSubscription = null;
  private Timer mTimer = null;

  public LynxPayment(String receivePaymentAddress) {
    mReceivePaymentAddress = receivePaymentAddress;
    mTokenDecimal = TokenInfo.getTokenDecimals();
  }

  @Override
  public String getReceivePaymentCode(BigDecimal amount) {
    return new PaymentCode(mReceivePaymentAddress, amount).toString();
  }

  @Override
  synchronized public void setPaymentListener(String paymentCode, ReceivePaymentListener listener, int timeout) {
    if (null == listener) {
      return;
    }
    PaymentCode code = PaymentCode.makePaymentCode(paymentCode);
    String tokenContractAddress = Configure.get().getTokenContractAddress();
    // Rejects codes that cannot be parsed and codes for another token contract. The address
    // comparison ignores letter case.
    if (null == code || null == code.getContractAddress()
        || !code.getContractAddress().equalsIgnoreCase(tokenContractAddress)) {
      listener.onError(LynxErrorCode.ERR_PAYMENT_CODE_FORMAT, "");
      return;
    }
    if (null == mTokenDecimal) {
      listener.onError(LynxErrorCode.ERR_NETWORK_LISTEN_EVENT, "Token decimals unknown");
      return;
    }

    //监听代币合约的 Transfer 事件
    Admin web3j = Web3Manager.getInstance().getAdmin();
    EthFilter filter = new EthFilter(DefaultBlockParameterName.LATEST, DefaultBlockParameterName.LATEST, tokenContractAddress);
    Event event = getReceiveEvent();
    filter.addSingleTopic(EventEncoder.encode(event));

    // Stops any earlier subscription and timer before the new ones are stored, so only one watch
    // is live.
    clearEvent();
    Timer timer = new Timer();
    mTimer = timer;
    TimerTask timerTask = new TimerTask() {
      @Override
      public void run() {
        doTimeout(timer, listener);
      }
    };
    mTimer.schedule(timerTask, timeout);
    mEventSubscription = web3j.ethLogObservable(filter).subscribe(log -> {
      EventValues eventValues = Contract.staticExtractEventParameters(event, log);
      String from = (String) eventValues.getIndexedValues().get(0).getValue();
      String to = (String) eventValues.getIndexedValues().get(1).getValue();
      BigInteger amount = (BigInteger) eventValues.getNonIndexedValues().get(0).getValue();
      android.util.Log.e("event","from:" + from + "  to:" + to + "  amount:" + amount);

      // Transfers to other addresses keep the watch open. The timer check drops events that arrive
      // after this watch was cleared or replaced, because clearEvent sets mTimer to null.
      if (to.equalsIgnoreCase(mReceivePaymentAddress) && timer == mTimer) {
        clearEvent();


        //结束期待的金额来进行校验给到的金额是否一直
        BigDecimal actuallyAmount = AmountUtil.toShown(new BigDecimal(amount), mTokenDecimal.intValue());
        if (0 == actuallyAmount.compareTo(code.getAmount())) {
          listener.onSuccess();
        } else {
          String needString = NumberFormat.getInstance().format(code.getAmount());
          String actuallyString = NumberFormat.getInstance().format(actuallyAmount);

          listener.onError(LynxErrorCode.ERR_RECEIVE_AMOUNT,
              "Expect receive:" + needString + "  Actually received:" + actuallyString);
        }
      }
    }, throwable -> {
      android.util.Log.e("event",throwable.toString());
      clearEvent();
      listener.onError(LynxErrorCode.ERR_NETWORK_LISTEN_EVENT, throwable.toString());
    });
  }

  /**
   * Runs on the Timer thread. It does nothing if the watch already ended or a newer call replaced
   * its timer.
   */
  synchronized private void doTimeout(Timer timer, ReceivePaymentListener listener) {
    if (null == mEventSubscription || timer != mTimer) {
      return;
    }
    clearEvent();
    if (null != listener) {
      listener.onError(LynxErrorCode.ERR_PAYMENT_CODE_TIMEOUT, "Timeout");
    }
  }

  @Override
  public void cancelListener() {
    clearEvent();
  }

  synchronized private void clearEvent() {
    if (null != mEventSubscription) {
      mEventSubscription.unsubscribe();
      mEventSubscription = null;
    }
    if (null != mTimer) {
      mTimer.cancel();
      mTimer = null;
    }
  }

  private Event getReceiveEvent() {
    return new Event("Transfer", Arrays.<TypeReference<?>>asList(new TypeReference<Address>() {
    }, new TypeReference<Address>() {
    }), Collections.<TypeReference<?>>singletonList(new TypeReference<Uint256>() {
    }));
  }
}
