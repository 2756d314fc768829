/*
 * Shows a practice category's posts as pages in a fragment pager, one page per post, with a tab
 * row to switch between them when there are at least two. The activity reads a category and an
 * optional starting post from the extras written by getStartingIntent and passes them to
 * PracticeScreen. PracticeScreen starts the view model's load and redraws from its posts state.
 * Each post becomes a fragment chosen by whether it has text and by the category's lock status.
 * Back press and the toolbar close icon both go through onCloseClicked, so an attached PDF viewer
 * handles the close before the activity finishes.
 */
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.ui.core.compose.components.ComposableWrapperFragment
import com.jaldevan.balthazar.android.ui.core.compose.components.ComposeViewPager
import com.jaldevan.balthazar.android.ui.core.compose.components.DynamicFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadTabRow
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.annals.locked.PostPDFLockedFragment
import com.jaldevan.balthazar.android.ui.main.practice.post.PostContentAndPDFScreen

class PracticeActivity : BaseComposeActivity(), ColorableContext, IContentScreen {

    private lateinit var bindingActivity: ActivitySingleComposeToolbarWhiteBinding

    /**
     * Computed once, on first access; when it is null or blank and the app is not in dark mode,
     * onCreate gives the status bar a white background with dark icons.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT))
    }

    private val viewModel: PracticeViewModel by viewModels { PracticeViewModelsFactory() }

    companion object {

        /**
         * The extras are stored under the same keys onCreate reads back, and both values may be
         * null.
         */
        fun getStartingIntent(
            context: Context,
            practiceCategory: Category?,
            initialPost: Post?
        ): Intent {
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

        // With no category, no screen is composed and no close icon is set, but the status bar
        // styling below still runs.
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
        if (!AppThemeManager.isInDarkMode() && (customColorCode.isNullOrBlank())) {
            window.statusBarColor = Color.WHITE // Set the color
            // The light-status-bar flag is OR-ed in, so flags already set on the decor view are
            // kept; it makes the status bar icons dark against the white background.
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
     * Back press and the toolbar close icon both land here; a PDFViewerFragment currently attached
     * receives the close, and if there is none (text or locked posts only) the activity finishes.
     */
    private fun onCloseClicked() {
        supportFragmentManager.fragments.filterIsInstance<PDFViewerFragment>()
            .firstOrNull()
            ?.onCloseClicked()
            ?: finish()
    }

    override  fun isConnectedActivity(): Boolean {
        return true
    }
}

@Composable
fun PracticeScreen(
    viewModel: PracticeViewModel,
    practiceCategory: Category?,
    initPostSelected: Post?
) {
    val context = LocalContext.current

    // Keyed on Unit, so the load starts once when this composable enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadData(practiceCategory)
    }

    // Nothing is drawn until the LiveData emits its first value; observing it triggers a
    // recomposition when that value arrives.
    val state = viewModel.postsDataState.observeAsState().value ?: return

    val posts = state.postsWithPDFs
    // Titles follow the order of the posts, so tab index N and page index N refer to the same
    // post; a null title becomes an empty string.
    val tabs = posts.map { it.title.orEmpty() }.toList()
    val lockStatus = state.lockStatus

    // Index selected
    var selectedTab by remember { mutableStateOf(
        if (initPostSelected != null) posts.indexOfFirst { it.id == initPostSelected.id }.coerceAtLeast(0) else 0
    )}

    // selectedTab above is remembered, so its initial value is worked out only once. If the
    // starting post's id is not among the posts, indexOfFirst gives -1 and coerceAtLeast turns it
    // into 0, the first page.
    Column(modifier = Modifier
        .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        // With a single post, the tab row is hidden and the pager shows that post alone.
        if (tabs.size > 1) {
            NomadTabRow(
                modifier = Modifier.fillMaxWidth()
                    .padding(top = paddingMedium),
                tabTitles = tabs,
                selectedTabIndex = selectedTab,
                onTabClicked = { selectedTab = it }
            )
        }

        // This cast throws ClassCastException if the composition's context is not a
        // FragmentActivity.
        val fragmentActivity = context as FragmentActivity

        // The adapter is remembered across recompositions, so the same instance, tied to this
        // fragment manager, keeps its fragment list.
        val fm = fragmentActivity.supportFragmentManager

        // Adapter réactif
        val adapter = remember { DynamicFragmentPagerAdapter(fm) }

        // Mise à jour des fragments quand le nombre de postsWithPDFs change
        LaunchedEffect(posts.size) {
            // Because the key is posts.size, a new post list with the same count does not rebuild
            // the pages. For example, going from 3 posts to 3 different posts keeps the old
            // fragments.
            adapter.setFragments(posts.map { p ->
                val hasText = !p.content.isNullOrBlank()

                // Branch order matters: a post with text always gets the composed screen, whether
                // locked or not, and receives the lock status. Only posts without text reach the
                // lock check.
                when {
                    // 1) POST AVEC CONTENU TEXTE
                    hasText -> {
                        ComposableWrapperFragment.newInstance(androidx.compose.ui.graphics.Color.Transparent) {
                            PostContentAndPDFScreen(category = practiceCategory, post = p, lockStatus = lockStatus)
                        }
                    }

                    // 2) POST SANS TEXTE MAIS VERROUILLÉ -> LOCKED FRAGMENT
                    lockStatus == ContentLockStatus.LOCKED -> {
                        PostPDFLockedFragment.newInstance(
                            annalCategory = practiceCategory,
                            forPostWithPDF = p,
                            openPopinWhenAttached = false
                        )
                    }

                    // 3) POST SANS TEXTE + DÉVERROUILLÉ -> PDF VIEWER
                    else -> {
                        PDFViewerFragment.newInstanceForPost(practiceCategory, p, lockStatus)
                    }
                }
            }.toList())
        }

        // Swiping writes the same selectedTab as a tab click, so the pager's currentPageIndex and
        // the tab row stay on the same index.
        ComposeViewPager(
            modifier = Modifier.fillMaxWidth(),
            pagerAdapter = adapter,
            currentPageIndex = selectedTab,
            pagerOffscreenPageLimit = 2,
            onPageSelected = { selectedTab = it }
        )
    }

}
