// Stand-in for AppsFlyer's licence verification library (com.appsflyer:lvl, not served here), which the served
// AppsFlyer SDK names when it starts: a licence check here always refuses.
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    private AppsFlyerLVL() {
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("no licence server here"));
    }
}
