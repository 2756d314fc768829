/*
 * Plugs the grade simulator feature into the app's UI module system by supplying one data module
 * and one navigation provider. It adds no base-activity behaviors and no form field views. Every
 * property is a getter, so each read builds a new list rather than returning a stored one.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator

import com.jaldevan.balthazar.android.app.navigation.GradeSimulatorNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.gradeSimulator.GradeSimulatorDataModule
import com.jaldevan.balthazar.android.ui.core.IUIModule
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider

object GradeSimulatorUIModule: IUIModule {
    override val dataModules: List<IDataModule>
        get() = listOf(
            GradeSimulatorDataModule
    )

    override val navigationProviders: List<INavigationProvider>
        get() = listOf(
            GradeSimulatorNavigationProvider
    )

    override val baseActivityBehaviors: List<IActivityBehaviorProvider>
        get() = listOf()

    /**
     * Null means the module contributes no custom form field views of its own.
     */
    override val formFieldViewsProvider: IFormFieldViewsProvider?
        get() = null
}
