package com.jaldevan.balthazar.android.core

import com.jaldevan.balthazar.android.core.nomadplus.IPurchaseSDKWrapper
import com.jaldevan.balthazar.android.core.nomadplus.FentenoSDKWrapper

object FlavorFactory {

    /**
     * Getter builds a new FentenoSDKWrapper on every access; nothing is cached.
     */
    val purchaseSDKWrapper: IPurchaseSDKWrapper get() {
        return FentenoSDKWrapper()
    }
}
