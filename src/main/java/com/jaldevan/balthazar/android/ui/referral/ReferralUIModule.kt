/*
 * Registers the referral feature with the UI layer. The object provides its data module,
 * navigation provider and form-field view provider, and adds no base-activity behaviors.
 */
package com.jaldevan.balthazar.android.ui.referral

import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.app.navigation.ReferralNavigationProvider
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.referral.ReferralDataModule
import com.jaldevan.balthazar.android.ui.core.IUIModule
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider
import unnamed.ReferralFormFieldViewProvider

object ReferralUIModule : IUIModule {

    /**
     * Each getter builds a new list every time it is read instead of keeping a cached one.
     */
    override val dataModules: List<IDataModule>
        get() = listOf(ReferralDataModule)

    override val navigationProviders: List<INavigationProvider>
        get() = listOf(ReferralNavigationProvider)

    override val baseActivityBehaviors: List<IActivityBehaviorProvider>
        get() = emptyList()

    override val formFieldViewsProvider: IFormFieldViewsProvider
        get() = ReferralFormFieldViewProvider
}
