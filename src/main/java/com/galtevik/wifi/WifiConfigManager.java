/*
 * Runs on the AsyncTask worker. doInBackground maps the scanned encryption to a NetworkType and
 * builds a WifiConfiguration with a quoted SSID and the key in the form that type needs. It then
 * either updates the saved network with the same SSID or adds a new one. The network is enabled
 * with the others disabled, and the configuration is saved only after enabling succeeds. The task
 * always returns null, so a caller has nothing to read back.
 */
package com.galtevik.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.zxing.client.result.WifiParsedResult;

import java.util.List;

/**
 * Joins the network of a scanned Wi-Fi code, off the UI thread: adds it to the phone's configured
 * networks (or updates the one with that SSID) and enables it.
 */
public final class WifiConfigManager extends AsyncTask<WifiParsedResult, Object, Object> {

  private static final String TAG = WifiConfigManager.class.getSimpleName();

  private final WifiManager wifiManager;

  public WifiConfigManager(WifiManager wifiManager) {
    this.wifiManager = wifiManager;
  }

  @Override
  protected Object doInBackground(WifiParsedResult... args) {
    // Only the first argument is used.
    WifiParsedResult result = args[0];
    NetworkType type;
    try {
      // An encryption string that NetworkType rejects ends the task with a log line and no change
      // to the phone.
      type = NetworkType.forIntentValue(result.getNetworkEncryption());
    } catch (IllegalArgumentException e) {
      Log.w(TAG, "Unknown network type " + result.getNetworkEncryption());
      return null;
    }
    WifiConfiguration config = new WifiConfiguration();
    // Quoted, as WifiConfiguration expects for ASCII SSIDs; the lookup below compares these quoted
    // forms.
    config.SSID = quoted(result.getSsid());
    config.hiddenSSID = result.isHidden();
    String password = result.getPassword();
    if (type == NetworkType.WPA) {
      // 64 hex digits are the key itself, anything else a passphrase
      config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password : quoted(password);
      config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
    } else {
      if (type == NetworkType.WEP) {
        // 10, 26 or 58 hex digits are the key itself, anything else its ASCII text
        config.wepKeys[0] = password.matches("([0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58})") ? password : quoted(password);
        // The key sits in slot 0 and is the one used for sending; both open and shared-key
        // authentication are allowed.
        config.wepTxKeyIndex = 0;
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
      }
      // Open networks and WEP both use no key management.
      config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    }

    int networkId = -1;
    List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
    if (configured != null) {
      for (WifiConfiguration known : configured) {
        // A match reuses the saved networkId, so updateNetwork replaces that entry instead of
        // adding a duplicate.
        if (config.SSID.equals(known.SSID)) {
          config.networkId = known.networkId;
          networkId = wifiManager.updateNetwork(config);
        }
      }
    }
    // networkId on a fresh WifiConfiguration is -1, so a network is added only when no saved SSID
    // matched.
    if (config.networkId == -1) {
      networkId = wifiManager.addNetwork(config);
    }
    // The true argument to enableNetwork disables other networks, so the phone switches to this
    // one.
    if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
      Log.w(TAG, "Could not join " + config.SSID);
    } else {
      wifiManager.saveConfiguration();
    }
    return null;
  }

  private static String quoted(String s) {
    return '"' + s + '"';
  }
}
