/*
 * Callbacks from ShareContentSheetFragment, one for each share button, each called just before the
 * sheet dismisses itself.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

interface ShareContentSheetFragmentListener {

    fun onSnapchatShareButtonClicked()

    fun onFriendsShareButtonClicked()

    fun onParentsShareButtonClicked()

    fun onClassmatesShareButtonClicked()

}
