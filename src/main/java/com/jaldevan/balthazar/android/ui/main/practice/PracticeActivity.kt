package com.jaldevan.balthazar.android.ui.main.practice

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleComposeToolbarWhiteBinding
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerFragment

class PracticeActivity : BaseComposeActivity(), ColorableContext, IContentScreen {

    private lateinit var bindingActivity: ActivitySingleComposeToolbarWhiteBinding

    /**
     * Computed once on first access from the library book content service.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT))
    }

    private val viewModel: PracticeViewModel by viewModels { PracticeViewModelsFactory() }

    companion object {

        fun getStartingIntent(
            context: Context,
            practiceCategory: Category,
            initialPost: Post?
        ): Intent {
            // The extra keys here must match the ones read in onCreate; a null post is allowed and
            // passed on to the screen as is.
            val intent = Intent(context, PracticeActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", practiceCategory)
            intent.putExtra("EXTRA_POST", initialPost)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingActivity = ActivitySingleComposeToolbarWhiteBinding.inflate(layoutInflater)
        setContentView(bindingActivity.root)

        // Without a category extra no toolbar, screen content or close handler is set up, leaving
        // an empty layout.
        val category = intent.getParcelableExtra<Category>("EXTRA_CATEGORY")
        if (category != null) {
            val post = intent.getParcelableExtra<Post>("EXTRA_POST")

            setContentWithTitle(
                bindingActivity.activityToolbar,
                bindingActivity.activityToolbarTitle,
                bindingActivity.mainComposeView,
                viewModel,
                category.title ?: "",
            ) {
                PracticeScreen(viewModel, category, post)
            }
            setNavigationCloseIconForToolbar {
                onCloseClicked()
            }
        }
        // The status bar is forced white with dark icons only in light mode and when no custom
        // color is set, so a category color or dark theme keeps its own bar styling.
        if (!AppThemeManager.isInDarkMode() && (customColorCode.isNullOrBlank())) {
            window.statusBarColor = Color.WHITE // Set the color
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        }
    }

    override fun isCoachingTrackable(): Boolean {
        return viewModel.isCoachingTrackable()
    }

    override fun onBackPressed() {
        onCloseClicked()
    }

    /**
     * Back press and the toolbar close icon both land here; only a PDFViewerFragment currently
     * attached receives the close, and if there is none nothing happens, so the activity itself is
     * not finished by this method.
     */
    private fun onCloseClicked() {
        supportFragmentManager.fragments.filterIsInstance<PDFViewerFragment>()
            .firstOrNull()
            ?.onCloseClicked()
    }

    override  fun isConnectedActivity(): Boolean {
        return true
    }
}
