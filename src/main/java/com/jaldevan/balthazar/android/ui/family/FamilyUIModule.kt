/*
 * Registers the family feature with the UI layer through the IUIModule contract: its data module,
 * its navigation provider and its activity behavior provider. Each getter builds a new single-item
 * list on every read.
 */
package com.jaldevan.balthazar.android.ui.family

import com.jaldevan.balthazar.android.app.navigation.FamilyNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.family.FamilyDataModule
import com.jaldevan.balthazar.android.ui.core.IUIModule
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider
import com.jaldevan.balthazar.android.ui.family.baseActivity.behaviors.FamilyActivityBehaviorProvider

object FamilyUIModule : IUIModule {
    override val dataModules: List<IDataModule>
        get() = listOf(FamilyDataModule)

    override val navigationProviders: List<INavigationProvider>
        get() = listOf(
            FamilyNavigationProvider
        )

    override val baseActivityBehaviors: List<IActivityBehaviorProvider>
        get() = listOf(
            FamilyActivityBehaviorProvider
        )

    /**
     * Null means this module adds no form field views of its own.
     */
    override val formFieldViewsProvider: IFormFieldViewsProvider?
        get() = null
}
