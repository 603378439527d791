/*
 * Reads the configured token contract's decimals() value through a read-only eth_call at the
 * latest block, blocking until the node answers. It returns null when the call is interrupted or
 * fails, or when the returned data decodes to no values.
 */
package com.pax.lynx.lynxsdk.payment;

import com.pax.lynx.lynxsdk.payment.config.Configure;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.FunctionReturnDecoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.generated.Uint8;
import org.web3j.protocol.admin.Admin;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.protocol.core.methods.response.EthCall;

public class TokenInfo {
  public static BigInteger getTokenDecimals() {
    BigInteger result = null;
    Admin admin = Web3Manager.getInstance().getAdmin();
    List<TypeReference<?>> outParams = Arrays.<TypeReference<?>>asList(new TypeReference<Uint8>() {
    });
    Function function = new Function("decimals", new ArrayList<>(), outParams);
    String funcString = FunctionEncoder.encode(function);

    // An eth_call runs on the node without a signed transaction, so no key for the fixed sender
    // address is used here.
    Transaction transaction = Transaction
        .createEthCallTransaction("0x3411051D029B2A1Ed646B484ACbaCF03C2A23e5f",
            Configure.get().getTokenContractAddress(), funcString);

    try {
      EthCall call =
          admin.ethCall(transaction, DefaultBlockParameterName.LATEST)
              .sendAsync().get();

      List list = FunctionReturnDecoder.decode(call.getValue(), function.getOutputParameters());
      // An empty reply decodes to an empty list, which leaves the result null.
      if (list.size() >= 1) {
        result = ((Uint8)list.get(0)).getValue();
      }
    } catch (InterruptedException | ExecutionException e) {
      e.printStackTrace();
    }
    return result;
  }
}
