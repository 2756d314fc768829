package com.jaldevan.balthazar.android.ui.main.foryou

import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

class ForYouFragment: BaseComposeMainFragment() {

    companion object {
        fun newInstance(): ForYouFragment {
            return ForYouFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar title starts empty and is set later, once ForYouScreen reports the user's
        // name through onUserNameLoaded.
        setContentWithTitle(null, "") {
            ForYouScreen(onUserNameReady = { userName ->
                setupForYouToolbar(getLabel(R.string.forYou_title, userName))
            }, showCoachingGoalSheetFragment = { goalFragment ->
                activity?.supportFragmentManager?.let {
                    goalFragment.show(it, "goal")
                }
            })
        }
    }
}
