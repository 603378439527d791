/*
 * Immutable holder of a node's HTTP URL and a token contract address, set once in the constructor
 * and read back through getters.
 */
package com.pax.lynx.lynxsdk.payment.config;

public class NetworkConfigure {
  private final String mHttpUrl;
  private final String mTokenContractAddress;

  public NetworkConfigure(String httpUrl, String wsUrl, String tokenContractAddress) {
    mHttpUrl = httpUrl;
    mTokenContractAddress = tokenContractAddress;
  }

  public String getHttpUrl() {
    return mHttpUrl;
  }

  public String getTokenContractAddress() {
    return mTokenContractAddress;
  }
}
