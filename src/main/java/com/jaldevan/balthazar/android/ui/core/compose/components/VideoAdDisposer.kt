package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.DisposableEffectResult

import com.jaldevan.balthazar.android.ads.model.INomadAd

/**
 * Destroys a [INomadAd] holding a video content when the effect is disposed.
 */
class VideoAdDisposer(private val customAd: INomadAd) : DisposableEffectResult {

    /**
     * Only ads with video content are destroyed on disposal; others are left untouched here.
     */
    override fun dispose() {
        if (customAd.hasVideoContent()) {
            customAd.destroy()
        }
    }
}
