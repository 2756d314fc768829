package com.jaldevan.balthazar.android.ui.main.practice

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.ui.core.compose.components.ComposableWrapperFragment
import com.jaldevan.balthazar.android.ui.core.compose.components.ComposeViewPager
import com.jaldevan.balthazar.android.ui.core.compose.components.DynamicFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadTabRow
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerFragment
import com.jaldevan.balthazar.android.ui.main.annals.locked.PostPDFLockedFragment
import com.jaldevan.balthazar.android.ui.main.practice.post.PostContentAndPDFScreen

@Composable
fun PracticeScreen(
    viewModel: PracticeViewModel,
    practiceCategory: Category?,
    initPostSelected: Post?
) {
    val context = LocalContext.current

    // Runs once per entry into composition, so recomposition does not reload data.
    LaunchedEffect(Unit) {
        viewModel.loadData(practiceCategory)
    }

    // Nothing is drawn until the view model has published a first state.
    val state = viewModel.postsDataState.observeAsState().value ?: return

    val posts = state.postsWithPDFs
    val tabs = posts.map { it.title.orEmpty() }.toList()
    val lockStatus = state.lockStatus

    // Index selected
    var selectedTab by remember { mutableStateOf(
        if (initPostSelected != null) posts.indexOfFirst { it.id == initPostSelected.id }.coerceAtLeast(0) else 0
    )}

    // The initial tab is computed only on first composition; if the initial post is absent (index
    // -1), it falls back to the first tab.
    Column(modifier = Modifier
        .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        // A single post needs no tab row, so the pager is shown alone.
        if (tabs.size > 1) {
            NomadTabRow(
                modifier = Modifier.fillMaxWidth()
                    .padding(top = paddingMedium),
                tabs = tabs,
                selectedIndex = selectedTab,
                onTabSelected = { selectedTab = it }
            )
        }

        // This composable must be hosted in a FragmentActivity, or this cast throws a
        // ClassCastException.
        val fragmentActivity = context as FragmentActivity

        val fm = fragmentActivity.supportFragmentManager

        // Adapter réactif
        val adapter = remember { DynamicFragmentPagerAdapter(fm) }

        // Mise à jour des fragments quand le nombre de postsWithPDFs change
        LaunchedEffect(posts.size) {
            // The page list is rebuilt only when the number of posts changes, so a new lock status
            // or edited posts of the same count keep the old fragments.
            adapter.fragments = posts.map { p ->
                val hasText = !p.content.isNullOrBlank()

                // Branch order matters: a post with text always gets the composable screen, even
                // when locked, and only text-less posts fall through to the lock check.
                when {
                    // 1) POST AVEC CONTENU TEXTE
                    hasText -> {
                        ComposableWrapperFragment.newInstance(Color.Transparent) {
                            PostContentAndPDFScreen(category = practiceCategory, postWithPDFs = p, lockStatus = lockStatus)
                        }
                    }

                    // 2) POST SANS TEXTE MAIS VERROUILLÉ -> LOCKED FRAGMENT
                    lockStatus == ContentLockStatus.LOCKED -> {
                        PostPDFLockedFragment.newInstance(
                            category = practiceCategory,
                            post = p,
                            expandToolbar = false
                        )
                    }

                    // 3) POST SANS TEXTE + DÉVERROUILLÉ -> PDF VIEWER
                    else -> {
                        PDFViewerFragment.newInstanceForPost(practiceCategory, p, lockStatus)
                    }
                }
            }.toList()
        }

        // Swiping the pager and tapping a tab both write the same index, keeping the two in sync.
        ComposeViewPager(
            modifier = Modifier.fillMaxWidth(),
            adapter = adapter,
            selectedIndex = selectedTab,
            count = 2,
            onPageSelected = { selectedTab = it }
        )
    }

}
