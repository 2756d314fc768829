/*
 * Picks a random oral-training subject. The checked radio button id selects one of three string
 * arrays, and one entry drawn at random is pushed to the attached view.
 */
package com.jaldevan.balthazar.android.ui.oral.video.subject

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import java.util.Random

class OralSubjectChoicePresenter(private val analyticsManager: IAnalyticsManager): BasePresenter<OralSubjectChoiceMvp.IView>(), OralSubjectChoiceMvp.IPresenter {

    override fun onSubjectGroupSelected(checkedId: Int, subjects0List: Array<String>, subject1List: Array<String>, subject2List: Array<String>) {
        // Any id other than the three options falls back to the first array.
        val choicesList =  when (checkedId) {
            R.id.option_1 -> subjects0List
            R.id.option_2 -> subject1List
            R.id.option_3 -> subject2List
            else -> subjects0List
        }

        val rand = Random()
        // An empty array makes nextInt throw, since its bound must be positive; with 5 entries the
        // index is 0 to 4.
        val index = rand.nextInt(choicesList.size)
        view?.displaySubject(choicesList[index])
    }

}
