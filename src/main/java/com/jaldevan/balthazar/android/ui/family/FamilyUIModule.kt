package com.jaldevan.balthazar.android.ui.family

import com.jaldevan.balthazar.android.app.navigation.FamilyNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.family.FamilyDataModule
import com.jaldevan.balthazar.android.ui.core.IUIModule
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider
import com.jaldevan.balthazar.android.ui.family.baseActivity.behaviors.FamilyActivityBehaviorProvider

/**
 * Registers the family feature with the app: its data module, navigation and activity behaviors.
 * It adds no custom form field views.
 */
object FamilyUIModule : IUIModule {
    override fun getDataModules(): List<IDataModule> {
        return listOf(FamilyDataModule)
    }

    override fun getNavigationProviders(): List<INavigationProvider> {
        return listOf(
            FamilyNavigationProvider
        )
    }

    override fun getBaseActivityBehaviors(): List<IActivityBehaviorProvider> {
        return listOf(
            FamilyActivityBehaviorProvider
        )
    }

    /**
     * Returning null means this module contributes no form field views.
     */
    override fun getFormFieldViewsProvider(): IFormFieldViewsProvider? {
        return null
    }
}
