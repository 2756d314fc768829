/*
 * Fragment that hosts the Compose ranking screen without a title; newInstance returns a fresh
 * instance with no arguments.
 */
package com.jaldevan.balthazar.android.ui.main.ranking

import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment

class RankingFragment: BaseComposeMainFragment() {

    companion object {
        fun newInstance(): RankingFragment = RankingFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Content is set only after the base class has handled onViewCreated, and the empty
        // onCustomerColorReady lambda means any reported color is ignored here.
        setContentWithTitle(
            null,
            null,
            screenContent = { RankingScreen(onCustomerColorReady = {}) }
        )
    }
}
