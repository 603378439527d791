/*
 * Supplies the network settings. get always returns the SIT entry, whose HTTP node URL can be
 * overridden with the lynxsdk.httpUrl system property, read once at class load.
 */
package com.pax.lynx.lynxsdk.payment.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Configure {
  public static NetworkConfigure get() {
    return mNetworks.get(NetworkType.SIT);
  }

  static Map<NetworkType, NetworkConfigure> mNetworks =
      Collections.unmodifiableMap(new HashMap<NetworkType, NetworkConfigure>() {
    {
      put(NetworkType.SIT, new NetworkConfigure(System.getProperty("lynxsdk.httpUrl", "http://192.168.99.10:8900"),
          "ws://192.168.99.10:8546", "0x64Ac684D17F47d777227988A4448ecFfd31A03f3"));
    }
  });
}
