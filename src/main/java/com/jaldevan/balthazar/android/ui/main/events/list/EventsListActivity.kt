package com.jaldevan.balthazar.android.ui.main.events.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.jaldevan.R

class EventsListActivity: BaseComposeActivity(), ColorableContext {

    /**
     * Computed lazily on first access, so the library book content service is looked up only when
     * the color is needed.
     */
    override val customColorCode: String by lazy { initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource) }

    private val viewModel: EventsListViewModel by viewModels { MyFutureViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(
            viewModel = viewModel,
            title = getLabel(this, R.string.partnersScreen_tab_events_title),
            content = {
                EventsListTabsScreen(viewModel, intent?.getStringExtra("EXTRA_ID"), intent?.getStringExtra("EXTRA_CUSTOM_COLOR_CODE"))
            }
        )
    }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, EventsListActivity::class.java)
        }

        /**
         * Unlike the color, a null sponsorInfoId is still stored as an extra and is read back as
         * null.
         */
        fun getStartingIntentForSponsorInfo(context: Context, sponsorInfoId: String?, sponsorInfoDisplayColor: String?): Intent {
            return Intent(context, EventsListActivity::class.java).apply {
                putExtra("EXTRA_ID", sponsorInfoId)
                // The color extra is written only when non-empty, so the screen receives null,
                // never an empty string, when no display color is given.
                if (!sponsorInfoDisplayColor.isNullOrEmpty()) {
                    putExtra("EXTRA_CUSTOM_COLOR_CODE", sponsorInfoDisplayColor)
                }
            }
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

}
