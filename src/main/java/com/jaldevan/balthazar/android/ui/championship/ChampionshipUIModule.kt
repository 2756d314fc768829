/*
 * Registers the championship feature with the UI layer. It brings in the gamification data module
 * and the championship navigation provider, and adds no activity behaviors and no form field
 * views.
 */
package com.jaldevan.balthazar.android.ui.championship

import com.jaldevan.balthazar.android.app.navigation.ChampionshipNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.gamification.GamificationDataModule
import com.jaldevan.balthazar.android.ui.core.IUIModule
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider

object ChampionshipUIModule : IUIModule {
    /**
     * Each getter builds a new list on every read, so callers get fresh lists with the same
     * entries.
     */
    override val dataModules: List<IDataModule>
        get() = listOf(GamificationDataModule)
    override val navigationProviders: List<INavigationProvider>
        get() = listOf(ChampionshipNavigationProvider)
    override val baseActivityBehaviors: List<IActivityBehaviorProvider>
        get() = emptyList()
    /**
     * Null here means this module has no form field views provider.
     */
    override val formFieldViewsProvider: IFormFieldViewsProvider?
        get() = null
}
