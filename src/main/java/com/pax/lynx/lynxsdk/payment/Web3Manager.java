/*
 * Holds one web3j Admin client, built eagerly over HTTP to the configured node URL when the class
 * loads. Every caller of getInstance shares that client.
 */
package com.pax.lynx.lynxsdk.payment;

import com.pax.lynx.lynxsdk.payment.config.Configure;

import org.web3j.protocol.admin.Admin;
import org.web3j.protocol.admin.AdminFactory;
import org.web3j.protocol.http.HttpService;

public class Web3Manager {
  private static final Web3Manager mWeb3Manager = new Web3Manager();
  private final Admin mAdmin;
  private Web3Manager() {
    String httpUrl = Configure.get().getHttpUrl();
    mAdmin = AdminFactory.build(new HttpService(httpUrl));
  }

  synchronized public static Web3Manager getInstance() {
    return mWeb3Manager;
  }

  public Admin getAdmin() {
    return mAdmin;
  }
}
