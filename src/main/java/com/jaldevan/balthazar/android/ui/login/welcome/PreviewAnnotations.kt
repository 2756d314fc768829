package com.jaldevan.balthazar.android.ui.login.welcome

import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview

/**
 * Previews of the welcome screen on a tablet and on a small phone.
 */
@Preview(name = "Tablet", device = Devices.TABLET)
annotation class PreviewDevices

@Preview(name = "Small phone", widthDp = 320, heightDp = 568)
annotation class PreviewSmallPhone
