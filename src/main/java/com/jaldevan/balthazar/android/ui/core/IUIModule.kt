package com.jaldevan.balthazar.android.ui.core

import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider

/**
 * Lists what a UI module supplies: data modules, navigation providers and activity behaviors. The
 * form field views provider may be null, which means the module has no provider to register.
 */
interface IUIModule {
    val dataModules: List<IDataModule>
    val navigationProviders: List<INavigationProvider>
    val baseActivityBehaviors: List<IActivityBehaviorProvider>
    val formFieldViewsProvider: IFormFieldViewsProvider?
}
