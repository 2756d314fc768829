package com.jaldevan.balthazar.android.ui.gaming.screens.room

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.gaming.R
import com.jaldevan.balthazar.android.ui.gaming.databinding.ActivityGamingRoomHybridBinding
import com.jaldevan.balthazar.android.ui.core.R as CoreR

class GamingRoomActivity: BaseComposeActivity(),
        ColorableContext {

    companion object {
        const val EXTRA_PRESELECT_TAB = "EXTRA_PRESELECT_TAB"
        fun getStartingIntent(context: Context, preselectedTab: FeatureOptional?): Intent =
                Intent(context, GamingRoomActivity::class.java).apply {
                    // FeatureOptional is stored as a Serializable extra, so it must stay
                    // serializable; a null tab is allowed and reaches the fragment as null.
                    putExtra(EXTRA_PRESELECT_TAB, preselectedTab)
                }
    }

    //region fields

    override val customColorCode by lazy {
        // Lazy so the alternate theme color is read only when the color is first needed.
        initCustomColor(null, AppThemeManager.alternateColorCode)
    }

    protected lateinit var binding: ActivityGamingRoomHybridBinding

    //endregion

    //region from BaseComposeActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding must be inflated before setContentView and before the fragment transaction,
        // since the fragment container lives in this layout.
        binding = ActivityGamingRoomHybridBinding.inflate(layoutInflater)
        setContentView(binding.root)

        refreshToolbarAndStatusBarColor(this, null)

        val fragment = GamingRoomFragment.newInstance(
                preselectedTab = intent?.getSerializableExtra(EXTRA_PRESELECT_TAB) as? FeatureOptional
        )
        // Replace rather than add, so a recreated activity holds one room fragment in the
        // container instead of stacking a second one.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()

        setContentWithTitle(
                binding.activityToolbar,
                binding.activityToolbarTitle,
                null,
                null,
                getString(CoreR.string.gaming_gamingRoomScreen_title)
        )
        {
            //no composable
        }
    }

    /**
     * Marks this screen as one for connected users.
     */
    override fun isConnectedActivity(): Boolean = true
    //endregion
}
