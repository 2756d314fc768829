/*
 * A function object that, on each call, returns the activity's default ViewModel provider factory,
 * read at call time.
 */
package com.jaldevan.balthazar.android.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val activity: ComponentActivity) : (() -> ViewModelProvider.Factory) {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
