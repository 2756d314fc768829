/*
 * Plugs the gaming feature into the UI core by supplying the gamification data module, the gaming
 * navigation and the gaming activity behaviors, with no form field views. The three list getters
 * build a new single-element list on every read, while the form field provider is a stored null.
 */
package com.jaldevan.balthazar.android.ui.gaming

import com.jaldevan.balthazar.android.app.navigation.GamingNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.gamification.GamificationDataModule
import com.jaldevan.balthazar.android.ui.core.IUIModule
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider
import com.jaldevan.balthazar.android.ui.gaming.baseActivity.behaviors.GamingActivityBehaviorProvider

object GamingUIModule : IUIModule {
    override val dataModules: List<IDataModule>
        get() = listOf(GamificationDataModule)
    override val navigationProviders: List<INavigationProvider>
        get() = listOf(GamingNavigationProvider)
    override val baseActivityBehaviors: List<IActivityBehaviorProvider>
        get() = listOf(GamingActivityBehaviorProvider)
    override val formFieldViewsProvider: IFormFieldViewsProvider? = null
}
