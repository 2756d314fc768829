/*
 * Defines the contract for the skills results screen: the view asks the presenter to load a post's
 * results, and the presenter replies through progress, content and results callbacks.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface ResultsSkillsMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadResultsForPost(post: Post?)
    }

    interface IView : Mvp.IView {
        fun displayPostContent(content: String)
        fun displayProgress()
        fun displayResults(dimensionsResultMap: Map<Dimension, Float>)
    }

}
