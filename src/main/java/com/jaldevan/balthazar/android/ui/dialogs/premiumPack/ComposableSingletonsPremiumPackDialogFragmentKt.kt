/*
 * Holds one shared composable lambda for the premium-pack dialog header: the drawable with 20 dp
 * of space above and 24 dp below, drawn without a content description.
 */
package com.jaldevan.balthazar.android.ui.dialogs.premiumPack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R

object ComposableSingletonsPremiumPackDialogFragmentKt {
    internal val headerImage: @Composable () -> Unit = {
        Spacer(Modifier.size(20.dp))
        Image(painterResource(R.drawable.ic_back_to_school_popin), null)
        Spacer(Modifier.size(24.dp))
    }
}
