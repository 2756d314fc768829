/*
 * Hosts a single adventure fragment chosen from an optional Category passed in the starting
 * intent, and draws it edge to edge under a transparent status bar. Callers build the intent with
 * one of the two companion factories. onCreate reads the extra back, asks FlavorUtils for a
 * fragment, and closes the screen when none comes back. Leaving the screen stops the shared
 * background music before the base class tears down.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentNoToolbarBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import timber.log.Timber

class AdventureActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), IContentScreen {

    private lateinit var binding: ActivitySingleFragmentNoToolbarBinding

    companion object {
        /**
         * Key shared by getStartingIntentForCategory and onCreate. Because it is read back with
         * getParcelableExtra, the Category must be Parcelable to travel under it.
         */
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * Without the extra, onCreate passes null to FlavorUtils.getAdventureFragment.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, AdventureActivity::class.java)
        }

        fun getStartingIntentForCategory(
            context: Context,
            adventureCategory: Category
        ): Intent {
            val intent = Intent(context, AdventureActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY, adventureCategory)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentNoToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The extra may be absent, so null can reach FlavorUtils. A null fragment makes the
        // activity finish at once, and no window changes are made.
        val adventureFragment =
            FlavorUtils.getAdventureFragment(intent.getParcelableExtra<Category>(EXTRA_CATEGORY))
        if (adventureFragment != null) {
            //make the content appear under the status bar
            try {
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE)
                // Clears translucent status so that the transparent statusBarColor set next takes
                // effect.
                setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
                window.statusBarColor = Color.TRANSPARENT
            } catch (e: Exception) {
                Timber.e("Could not make fullscreen with transparent status bar")
            }

            //add the fragment to the container
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, adventureFragment)
                .commit()
        } else {
            finish()
        }
    }

    /**
     * Sets or clears bits in the window's layout flags. For example, flags 0b0110 with bits 0b0100
     * and on false gives 0b0010. Assigning the attributes back is what applies the change to the
     * window.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        val win = window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    override fun onDestroy() {
        // getInstance may return null, hence the safe call. The music is stopped before
        // super.onDestroy runs.
        val mediaPlayerManager = MediaPlayerManager.getInstance(this)
        mediaPlayerManager?.stopAndReleaseBackgroundMusic()

        super.onDestroy()
    }

    /**
     * This host works without any presenter.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

}
