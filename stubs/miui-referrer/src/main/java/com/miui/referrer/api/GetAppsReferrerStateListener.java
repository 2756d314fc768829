// Stand-in for Xiaomi GetApps' install referrer library (com.miui.referrer:homereferrer, not served here), which the
// served AppsFlyer SDK names when it starts: the answer of a connection to the store.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
