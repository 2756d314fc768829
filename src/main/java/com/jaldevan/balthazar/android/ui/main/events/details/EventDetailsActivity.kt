/*
 * Hosts the event detail screen inside a single fragment container. getStartingIntent puts the
 * event id and an optional colour code into the intent extras, and onCreate reads them back under
 * the same keys to build EventsDetailsFragment. The toolbar gets the events tab label, and the
 * custom colour is taken from the library book content service.
 */
package com.jaldevan.balthazar.android.ui.main.events.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

class EventDetailsActivity : BaseFragmentActivity(), ColorableContext {

    /**
     * Lazy, so the service lookup runs on the first read and the result is reused after that.
     */
    override val customColorCode: String?
            by lazy {
                initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource) }


    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment)
        setupToolbar(getLabel(R.string.partnersScreen_tab_events_title))
        // On recreation the fragment manager restores the existing fragment, so replacing it again
        // would reset its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.jaldevan.balthazar.android.R.id.fragment_container, EventsDetailsFragment.newInstance(intent.getStringExtra("EXTRA_ID"), intent.getStringExtra("EXTRA_CUSTOM_COLOR_CODE")))
                .commit()
        }
    }

    companion object {
        fun getStartingIntent(context: Context?, eventId: String?, sponsorInfoColor:String?=null): Intent {
            val intent = Intent(context, EventDetailsActivity::class.java)
            intent.putExtra("EXTRA_ID", eventId)
            // The colour extra is written only when the colour is non-empty, so both null and ""
            // reach the fragment as null.
            if(!sponsorInfoColor.isNullOrEmpty()){
                intent.putExtra("EXTRA_CUSTOM_COLOR_CODE", sponsorInfoColor)
            }
            return intent
        }
    }
}
