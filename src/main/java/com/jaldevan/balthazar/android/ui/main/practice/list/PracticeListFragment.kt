/*
 * Shows the practice items under one category as a bordered Compose list, driven by a
 * fragment-scoped PracticeListViewModel. The fragment keeps the category in its arguments and asks
 * the view model to load it on each resume. PracticeListScreen observes two LiveData values: the
 * list's data state and a PDF download error message. Row taps and PDF button taps are forwarded
 * to the view model's onItemClicked and onDownloadPDFClicked. A non-empty error message opens a
 * dialog whose text depends on whether the device is online.
 */
package com.jaldevan.balthazar.android.ui.main.practice.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.main.practice.PracticeViewModelsFactory
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils

class PracticeListFragment : BaseMvvmMainFragment(), IContentScreen {

    /**
     * The view model is built by PracticeViewModelsFactory and lives as long as this fragment, so
     * it survives view recreation.
     */
    private val viewModel: PracticeListViewModel by viewModels { PracticeViewModelsFactory() }

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * A null category is stored as is; onResume then skips loading and the list stays blank.
         */
        fun newInstance(parentCategory: Category?): PracticeListFragment {
            return PracticeListFragment().apply {
                arguments = Bundle()
                    .apply {
                        putParcelable(EXTRA_CATEGORY, parentCategory)
                    }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Placed in onCreate, so it runs once per fragment instance rather than each time the view
        // is rebuilt.
        subscribeCommonObservers(viewModel)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The UI is a ComposeView made in code, with no inflated layout; the composable reads the
        // same view model the fragment holds.
        return ComposeView(requireContext()).apply {
            init { PracticeListScreen(viewModel) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate reloads the list each time the fragment comes back
        // to the foreground, such as on return from an item.
        arguments?.getParcelable<Category>(EXTRA_CATEGORY)?.let {
            viewModel.loadData(it)
        }
    }
}

@Composable
fun PracticeListScreen(viewModel: PracticeListViewModel) {
    // observeAsState yields null until the first value arrives, and PracticeListContent draws
    // nothing for null.
    val dataState = viewModel.dataState.observeAsState().value
    val errorDownloadPDFState = viewModel.errorDownloadPDFState.observeAsState().value
    PracticeListContent(
        dataState,
        viewModel::onItemClicked,
        viewModel::onDownloadPDFClicked
    )
    DownloadPDFErrorDialog(errorDownloadPDFState)
}

@Composable
private fun PracticeListContent(
    dataState: DataState<List<PracticeUIItem>>?,
    onPracticeItemClicked: (PracticeUIItem) -> Unit,
    onDownloadPDFClicked: (PracticeUIItem) -> Unit
) {
    // Remembered here, above the when, so the scroll position survives while the column leaves
    // composition during Loading and returns on Completed.
    val lazyListState = rememberLazyListState()
    when (dataState) {
        is DataState.Loading -> {}
        is DataState.Completed -> {
            PracticeLazyColumn(
                list = dataState.result.orEmpty(),
                state = lazyListState,
                onPracticeItemClicked = onPracticeItemClicked,
                onDownloadPDFClicked = onDownloadPDFClicked
            )
        }
        null -> {}
    }
}

@Composable
private fun PracticeLazyColumn(
    list: List<PracticeUIItem>,
    state: LazyListState,
    onPracticeItemClicked: (PracticeUIItem) -> Unit,
    onDownloadPDFClicked: (PracticeUIItem) -> Unit
) {
    Surface(
        modifier = Modifier
            .padding(horizontal = paddingMedium, vertical = paddingLarge)
            .wrapContentHeight(Alignment.Top)
            .border(AppTheme.cardBorder),
        shape = AppTheme.cardShape
    ) {
        LazyColumn(
            modifier = Modifier.wrapContentHeight(),
            state = state
        ) {
            itemsIndexed(
                list,
                key = { idx: Int, item: PracticeUIItem ->
                    // The index is appended so that items sharing a category id still get distinct keys
                    item.practiceCategory.id.plus(
                        idx
                    )
                },
            ) { index, item ->
                val allPostsUnlocked = item.lockStatus == ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION || item.lockStatus == ContentLockStatus.UNLOCKED_ALWAYS_FREE
                // Only UNLOCKED_BY_SUBSCRIPTION and UNLOCKED_ALWAYS_FREE count as unlocked; LOCKED
                // and the two first-try statuses give false, which hides the PDF button.
                PracticeRow(
                    item.containsPracticeCategories,
                    item.practiceCategory.title ?: "",
                    allPostsUnlocked,
                    item.pdfDownloaded,
                    item.lockStatus,
                    {
                        onPracticeItemClicked(item)
                    },
                    {
                        onDownloadPDFClicked(item)
                    },
                )
                // Dividers go only between rows: for 3 items, lastIndex is 2, so dividers follow
                // indexes 0 and 1 and none follows the last row.
                if (index < list.lastIndex) {
                    Divider(
                        color = AppTheme.cardBorderColor,
                        thickness = cardBorderWidth,
                        modifier = Modifier.padding(
                            horizontal = paddingMedium,
                            vertical = 2.dp
                        )
                    )
                }
            }
        }
    }
}

@Composable
internal fun PracticeRow(
    containsPracticeCategories: Boolean,
    title: String,
    allPostsUnlocked: Boolean,
    pdfDownloaded: Boolean,
    lockStatus: ContentLockStatus,
    onItemClicked: () -> Unit,
    onDownloadPDFClicked: () -> Unit,
) {
    // The whole row opens the item, while the PDF IconButton inside it handles its own taps.
    Row(
        modifier = Modifier.clickable(onClick = onItemClicked),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_pratice),
            contentDescription = null,
            modifier = Modifier.padding(paddingMedium)
        )
        // 28 overrides PremiumIndicators' default of 18, so the diamond is 28dp here, with its 8dp
        // end padding inside that size.
        PremiumIndicators(lockStatus = lockStatus, iconSizeInDp = 28)
        // weight(1f) lets the title take the remaining width, which pushes the PDF button to the
        // end of the row; its start padding is 0 because the image's padding already gives the
        // gap.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = 0.dp,
                    top = paddingMedium,
                    end = paddingMedium,
                    bottom = paddingMedium
                )
        )
        // The PDF button appears only for unlocked items with no sub-categories. Its icon shows
        // whether the PDF is already downloaded, and both icons send the tap to
        // onDownloadPDFClicked.
        if (allPostsUnlocked && !containsPracticeCategories) {
            val iconResId = when (pdfDownloaded) {
                true -> R.drawable.ic_pdf_available_inapp
                false -> R.drawable.ic_pdf_download_inapp
            }
            IconButton(onClick = onDownloadPDFClicked) {
                Icon(
                    painter = painterResource(id = iconResId),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = AppTheme.themedIconColor
                )
            }
            // Keeps the PDF button from touching the card's end edge.
            Spacer(modifier = Modifier.size(paddingSmall))
        }
    }
}

@Composable
private fun DownloadPDFErrorDialog(errorDownloadPDFState: String?) {
    // The flag is set to true on every composition while an error message is present and set back
    // to false once the message is null or empty. SimpleDialog receives the flag itself.
    val showErrorDialog = remember { mutableStateOf(false) }
    if (!errorDownloadPDFState.isNullOrEmpty()) {
        val context = LocalContext.current
        showErrorDialog.value = true
        // The text is chosen at composition time. With no connection it is the
        // internet-not-reachable message; otherwise it is the general download error.
        val message =
            if (!ConnectivityUtils.isOnline(context))
                stringResource(com.jaldevan.jaldevan.R.string.courseAndQuiz_quizChapterListScreen_mediaDownload_internetNotReachable_message_text)
            else
                stringResource(com.jaldevan.jaldevan.R.string.training_annals_annalsContentScreen_subject_download_error_android_text)
        SimpleDialog(showDialog = showErrorDialog, message = message)
    } else {
        showErrorDialog.value = false
    }
}

@Composable
private fun PremiumIndicators(
    lockStatus: ContentLockStatus?,
    iconSizeInDp: Int = 18,
) {
    // Four statuses show the diamond: UNLOCKED_BY_SUBSCRIPTION, LOCKED, UNLOCKED_IS_FIRST_TRY and
    // UNLOCKED_NO_FIRST_TRY_YET. UNLOCKED_ALWAYS_FREE and null show nothing.
    if (lockStatus == ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION || lockStatus == ContentLockStatus.LOCKED ||
        lockStatus == ContentLockStatus.UNLOCKED_IS_FIRST_TRY || lockStatus == ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET
    ) {
        Image(
            painterResource(com.jaldevan.jaldevan.R.drawable.ic_nomadplus_diamant),
            "",
            modifier = Modifier
                .size(iconSizeInDp.dp)
                .padding(end = 8.dp)
        )
        // The gift text appears only for UNLOCKED_IS_FIRST_TRY, after the diamond; its trailing
        // spaces set the gap before the title.
        if (lockStatus == ContentLockStatus.UNLOCKED_IS_FIRST_TRY) {
            Text("🎁  ")
        }
    }
}
