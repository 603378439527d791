/*
 * Test helper that runs stubs/chain.js as a child process and sends token transfers through it.
 * start launches the process at most once and blocks until its first output line begins with
 * "chain ready". stop ends it and clears the shared process field, so a later start launches a
 * fresh chain. pay builds a transfer call for the configured token contract and sends it through
 * Web3Manager's admin client, so it needs a running chain.
 */
package com.pax.lynx.lynxsdk;

import com.pax.lynx.lynxsdk.payment.Web3Manager;
import com.pax.lynx.lynxsdk.payment.config.Configure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.protocol.core.methods.response.EthSendTransaction;
import org.web3j.utils.Convert;

/** The local chain of stubs/, started once for the test JVM; it ends with it. Pays as account 0. */
public final class LocalChain {
  /**
   * Sent as the from field of an unsigned transaction, so the node itself must hold this account.
   */
  private static final String PAYER = "0x90f8bf6a479f320ead074411a4b0e7944ea8c9c1";
  /**
   * Null while no chain runs; start and stop read and write it under the class lock.
   */
  private static Process sChain;

  private LocalChain() {
  }

  public static synchronized void start() throws IOException {
    if (null != sChain) {
      return;
    }
    // Merging stderr into stdout means a startup error is read as the first line; readLine blocks
    // until a line arrives or the process ends.
    sChain = new ProcessBuilder("node", "stubs/chain.js").redirectErrorStream(true).start();
    String line = new BufferedReader(new InputStreamReader(sChain.getInputStream())).readLine();
    // A null line means the process exited before writing anything.
    if (null == line || !line.startsWith("chain ready")) {
      throw new IOException("stubs/chain.js did not start: " + line);
    }
  }

  /** Ends the chain, as a node that went down; start() brings up a new one. */
  public static synchronized void stop() throws InterruptedException, IOException {
    // Closing the child's input is how the chain is told to end; waitFor then blocks until it
    // exits, so the next start never overlaps it.
    sChain.getOutputStream().close();
    sChain.waitFor();
    sChain = null;
  }

  /** Transfers that many tokens (18 decimals) from account 0 to the address. */
  public static void pay(String to, BigDecimal tokens) throws IOException {
    // toWei with ETHER scales by 10^18, e.g. 1234.5 becomes 1234500000000000000000;
    // toBigIntegerExact throws ArithmeticException if more than 18 decimals remain.
    Function transfer = new Function("transfer", Arrays.asList(new Address(to),
        new Uint256(Convert.toWei(tokens, Convert.Unit.ETHER).toBigIntegerExact())), Collections.emptyList());
    // Nonce and gas price are left null for the node to fill; gas limit is 100000.
    Transaction transaction = Transaction.createFunctionCallTransaction(PAYER, null, null,
        BigInteger.valueOf(100000), Configure.get().getTokenContractAddress(), FunctionEncoder.encode(transfer));
    EthSendTransaction sent = Web3Manager.getInstance().getAdmin().ethSendTransaction(transaction).send();
    // An error only reflects the node refusing the request; a reply without one says nothing about
    // inclusion in a block.
    if (sent.hasError()) {
      throw new IOException(sent.getError().getMessage());
    }
  }
}
