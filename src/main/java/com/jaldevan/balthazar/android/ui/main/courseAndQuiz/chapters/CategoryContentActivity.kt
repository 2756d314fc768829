/*
 * Shows one category's content in a Compose screen driven by CategoryContentViewModel, with the
 * Category read from the launch intent. When the screen reports a title, the activity sets the
 * toolbar title and rebuilds the options menu. The menu offers favorite and share actions only
 * when the view model allows them. Tapping favorite triggers menu preparation again, which swaps
 * the icon to match the favorite state. After each resume, the activity may open the app rating
 * dialog.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.activity.viewModels
import androidx.compose.runtime.remember
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseContext
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseHandler
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog.AppRatingDialogManager
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory

class CategoryContentActivity : BaseComposeActivity(), ColorableContext, IContentScreen,
    NomadPlusPurchaseContext {

    override val context: Context
        get() = this
    override val lifecycleOwner: LifecycleOwner
        get() = this
    /**
     * Computed once, on first read, by passing the library book content datasource from
     * ServiceProvider to initCustomColor.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT))
    }
    override fun isConnectedActivity(): Boolean = true

    companion object {
        fun getStartingIntent(context: Context, category: Category?): Intent {
            val intent = Intent(context, CategoryContentActivity::class.java)
            // The key must match the one read in onCreate. A null category leaves the activity
            // with no content and no menu listener.
            intent.putExtra("EXTRA_CATEGORY", category)
            return intent
        }
    }

    private val viewModel: CategoryContentViewModel by viewModels { CourseAndQuizViewModelsFactory(applicationContext) }
    private var purchaseHandler: NomadPlusPurchaseHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is missing, nothing is shown, but the purchase handler below is still
        // created.
        intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")
            ?.let { category ->
                setContentWithTitle(viewModel, "") {
                    CategoryContentScreen(
                        viewModel,
                        category.id ?: "",
                        onTitleReady = remember(this, category) {
                            { title: String? ->
                                invalidateOptionsMenu()
                                // A null title falls back to the category's own title.
                                setTitle(title ?: category.title)
                            }
                        }
                    )
                }

                setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.common_add_favorite -> {
                            viewModel.onFavoriteClicked()
                            // Makes onPrepareOptionsMenu re-read isFavorite and set the matching
                            // icon.
                            invalidateOptionsMenu()
                        }
                        R.id.common_share_action -> {
                            viewModel.onShareButtonClicked()
                        }
                    }
                    // Every item counts as handled, including ids not matched above.
                    true
                }
            }

        purchaseHandler = NomadPlusPurchaseHandler(context, lifecycleOwner)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning false shows no menu. The title's end padding then reserves the width of a big
        // navigation icon instead of the -2 offset.
        return if (viewModel.displayToolbarActions()) {
            menuInflater.inflate(R.menu.menu_chapter, menu)
            setToolbarTitlePaddingEnd(getAsPx(-2))
            true
        } else {
            setToolbarTitlePaddingEnd(
                resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.toolbar_navigation_icon_big)
            )
            false
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The item is absent when the menu was not inflated, so this step is skipped.
        menu.findItem(R.id.common_add_favorite)?.let { item ->
            if (viewModel.isFavorite()) {
                item.setIcon(R.drawable.ic_menu_favorite_on)
            } else {
                item.setIcon(R.drawable.ic_menu_favorite_off)
            }
        }

        return true
    }

    override fun onPostResume() {
        super.onPostResume()

        if (AppRatingDialogManager.getInstance(this).shouldDisplayRatingDialog()) {
            navigateTo(NavigableDestination.AppRatingDialog())
        }
    }
}
