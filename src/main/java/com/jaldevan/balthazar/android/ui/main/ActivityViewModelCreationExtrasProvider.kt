/*
 * Supplies ViewModel creation extras when invoked: the producer's result if a producer was given,
 * otherwise the activity's default extras.
 */
package com.jaldevan.balthazar.android.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelCreationExtrasProvider(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) : (() -> CreationExtras) {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: this.activity.defaultViewModelCreationExtras
    }
}
