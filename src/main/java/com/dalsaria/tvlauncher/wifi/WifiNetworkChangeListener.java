/*
 * Callback that WifiListActivity implements to refresh its list after a network change.
 */
package com.dalsaria.tvlauncher.wifi;

public interface WifiNetworkChangeListener {
    void onNetWorkChange();
}
