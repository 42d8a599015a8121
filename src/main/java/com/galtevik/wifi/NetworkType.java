/*
 * Maps an intent's network-type string to the enum: null or "nopass" mean no password, "WPA" and
 * "WEP" must match exactly including case, and anything else throws IllegalArgumentException.
 */
package com.galtevik.wifi;

enum NetworkType {

  WEP,
  WPA,
  NO_PASSWORD;

  static NetworkType forIntentValue(String networkTypeString) {
    NetworkType type;
    if (networkTypeString == null) {
      type=NO_PASSWORD;
    } else if ("WPA".equals(networkTypeString)) {
      type=WPA;
    } else if ("WEP".equals(networkTypeString)) {
      type=WEP;
    } else if ("nopass".equals(networkTypeString)) {
      type=NO_PASSWORD;
    } else {
      throw new IllegalArgumentException(networkTypeString);
    }
    return type;
  }	
	
}
