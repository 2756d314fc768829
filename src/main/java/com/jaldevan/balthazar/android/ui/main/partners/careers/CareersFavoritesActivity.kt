/*
 * Shows the liked-careers screen. It gets a CareersFavoritesViewModel from
 * MyFutureViewModelsFactory, draws CareersFavoritesScreen under a localized title, and sends the
 * delete menu action to the view model's delete-mode toggle.
 */
package com.jaldevan.balthazar.android.ui.main.partners.careers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory

class CareersFavoritesActivity  : BaseComposeActivity() {

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, CareersFavoritesActivity::class.java).apply {
                // With single-top, a launch while this screen is already on top reuses that
                // instance instead of stacking a second copy.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }

    /**
     * Created lazily and kept across configuration changes, so the loaded list and delete mode
     * survive rotation.
     */
    private val viewModel: CareersFavoritesViewModel by viewModels { MyFutureViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(
            viewModel = viewModel,
            title = getLabel(this, com.jaldevan.jaldevan.R.string.myfuture_careersLiked_button_text),
            screenContent = {
                CareersFavoritesScreen(viewModel)
            }
        )

        // Handle menu clicks
        setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                com.jaldevan.balthazar.android.R.id.common_delete_action -> viewModel.onToggleDeleteModeClicked()
            }
            true
        }
    }
}
