package com.jaldevan.balthazar.android.ui.gradeSimulator

import com.jaldevan.balthazar.android.app.navigation.GradeSimulatorNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.gradeSimulator.GradeSimulatorDataModule
import com.jaldevan.balthazar.android.ui.core.IUIModule
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider

/**
 * Registers the grade simulator's data module and navigation provider; it adds no activity
 * behaviours and no form field views, which is why it returns an empty list and null.
 */
object GradeSimulatorUIModule: IUIModule {
    override fun getDataModules(): List<IDataModule> = listOf(
            GradeSimulatorDataModule
    )

    override fun getNavigationProviders(): List<INavigationProvider> = listOf(
            GradeSimulatorNavigationProvider
    )

    override fun getBaseActivityBehaviors(): List<IActivityBehaviorProvider> = listOf()

    override fun getFormFieldViewsProvider(): IFormFieldViewsProvider? = null
}
