/*
 * Shows a horizontal strip of library book tabs to switch between, plus dialogs to inspect,
 * resync, download or delete books. The fragment reads an optional display mode from its
 * arguments. It passes that mode and its own view model to LibraryBookSwitcherLayout. The layout
 * asks the view model to load data on every resume and draws what dataState, detailsDataState and
 * the delete, sync and download states emit. User actions go back as view model calls, while local
 * remembered flags choose which dialog is open. The manage button opens the details dialog, whose
 * delete button stores an id that both the confirmation and the retry dialog then use.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.LibraryViewModelsFactory
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.SelectableTabView
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorCardBorder
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.launch
import kotlin.math.ceil

/**
 * Fragment entry point that hands its own fragment-scoped view model to the layout, so the layout
 * does not fall back to creating one through viewModel().
 */
class LibraryBookSwitcherFragment : BaseMvvmFragment() {

    companion object {
        /**
         * Key for the display mode in the arguments bundle; onCreateView reads it back.
         */
        private const val EXTRA_DISPLAY_MODE = "EXTRA_DISPLAY_MODE"
        /**
         * Creates a fragment without arguments, which onCreateView treats as NORMAL mode.
         */
        fun newInstance() = LibraryBookSwitcherFragment()

        /**
         * Stores the mode in the arguments bundle as Serializable, which enums are, so it is kept
         * when the fragment is recreated from its arguments.
         */
        fun newInstanceForDisplayMode(displayMode: LibraryBookSwitcherMode): LibraryBookSwitcherFragment {
            val argsBundle = Bundle()
            argsBundle.putSerializable(EXTRA_DISPLAY_MODE, displayMode)
            val fragment = LibraryBookSwitcherFragment()
            fragment.arguments = argsBundle
            return fragment
        }
    }

    /**
     * Created lazily on first access through LibraryViewModelsFactory and kept across
     * configuration changes by the viewModels delegate.
     */
    private val viewModel: LibraryBookSwitcherViewModel by viewModels { LibraryViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the shared observers once per fragment creation, before any view exists.
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return ComposeView(requireContext()).apply {
            init {
                // A missing bundle, a missing key or a value of another type all fall back to
                // NORMAL through the safe cast and the elvis operator.
                val displayMode: LibraryBookSwitcherMode = arguments?.getSerializable(EXTRA_DISPLAY_MODE)
                        as? LibraryBookSwitcherMode ?: LibraryBookSwitcherMode.NORMAL

                LibraryBookSwitcherLayout(viewModel = viewModel, displayMode = displayMode)
            }
        }
    }
}

/**
 * With the default arguments it can be used outside the fragment, taking a view model from the
 * nearest owner. includeUndownloadedContent is only forwarded to loadData. modifier is applied to
 * the inner tab Box only, not to the outer Column.
 */
@Composable
 fun LibraryBookSwitcherLayout(
    viewModel: LibraryBookSwitcherViewModel =  viewModel ( factory = LibraryViewModelsFactory()),
    displayMode: LibraryBookSwitcherMode = LibraryBookSwitcherMode.NORMAL,
    includeUndownloadedContent: Boolean = false,
    modifier: Modifier = Modifier,
) {
    observeCommonStates(viewModel)

    OnLifecycleEvent { _, event ->
        when (event) {
            // Reloads on every ON_RESUME, so the list is refreshed when the screen comes back to
            // the front. Every other lifecycle event is ignored.
            Lifecycle.Event.ON_RESUME -> viewModel.loadData(displayMode, includeUndownloadedContent)
            else -> {}
        }
    }

    val showDetailsDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Id of the book waiting to be deleted. The details dialog's delete button sets it, and both
    // the confirmation and the retry dialog read it, so a retry targets the same book.
    val selectedLibraryBookId: MutableState<String?> = remember { mutableStateOf(null) }
    // Becomes true only through the LaunchedEffect below when a failed delete state arrives.
    val showErrorDialog = remember { mutableStateOf(false) }

    val postDeleteLibraryBookState = viewModel.postDeleteLibraryBookState.observeAsState()
    val syncNewLibraryBookContentState = viewModel.syncNewLibraryBookContentState.observeAsState()
    val dataState = viewModel.dataState.observeAsState()
    val detailsDataState = viewModel.detailsDataState.observeAsState()

    // Holds the content waiting for download confirmation; a non-null value means the download
    // dialog must be shown.
    val _confirmDownloadLibraryBookState = viewModel.confirmDownloadLibraryBookState.observeAsState()
    val showDownloadDialog = remember { mutableStateOf(false) }

    val coroutineScope = rememberCoroutineScope()
    // Shared with the tab click handler, which scrolls the strip back to its start.
    val scrollState = rememberScrollState()
    val context = LocalContext.current
    // --------------------- UI --------------------

    dataState.value?.also { data ->
        if (data.lbList.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 1.dp, bottom = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Min intrinsic height lets the box take the height the row's content needs.
                Box(
                    modifier = modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    contentAlignment = Alignment.TopStart,
                ) {

                    // Max intrinsic height together with fillMaxHeight on each tab makes every tab
                    // as tall as the tallest one. horizontalScroll lets the strip run wider than
                    // the screen.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Max)
                            .align(Alignment.CenterStart)
                            .horizontalScroll(scrollState),
                        horizontalArrangement = Arrangement.spacedBy(5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // Together with the 5.dp spacing this gives the first tab a small leading
                        // inset.
                        Spacer(Modifier.size(2.dp))

                        for (libraryBook in data.lbList) {

                            val libraryBookId = libraryBook.libraryBookId
                            val title = libraryBook.memberName ?: libraryBook.name
                            // Selected only when both the book id and the member id match the
                            // current selection, so entries that share a book id but differ by
                            // member stay apart. With no selection, only an entry whose two ids
                            // are both null would match.
                            val selected = libraryBookId == data.currentUserContentSelected?.libraryBookId &&
                                    libraryBook.memberId == data.currentUserContentSelected?.memberId
                            // The premium indicator needs both the purchasable flag and an entry
                            // of type UNDOWNLOADED_CONTENT or ADDED_CONTENT.
                            val displayNomadPlusButton =  (data.nomadPlusPurchasable
                                    && (libraryBook.type == UserSynchroContentType.UNDOWNLOADED_CONTENT || libraryBook.type == UserSynchroContentType.ADDED_CONTENT))

                            SelectableTabView(
                                modifier = Modifier.fillMaxHeight(),
                                title  = title,
                                isSelected = selected,
                                displayPremiumIndicator = displayNomadPlusButton,
                                onClicked = {
                                    viewModel.onLibraryBookClicked(libraryBook)
                                    coroutineScope.launch {
                                        // Launched in the remembered scope because animateScrollTo
                                        // suspends; each click scrolls the strip back to the
                                        // start.
                                        scrollState.animateScrollTo(0)
                                    }
                                }
                            )
                        }

                        // Shown only when the view model sets displayDeleteButton. On click it
                        // tells the view model first, then opens the details dialog.
                        if (data.displayDeleteButton) {
                            AppTheme.colors.background
                            IconButton(
                            onClick = {
                                viewModel.onManageLibraryBooksButtonClicked()
                                showDetailsDialog.value = true
                            },
                            modifier = Modifier
                                .height(32.dp)
                                .padding(top = 5.dp, end = 2.dp, bottom = 5.dp)
                        ) {
                                ComposableSingletonsLibraryBookSwitcherFragmentKt.pencilIconLambda()
                        }
                        }
                    }
                }

                // Thin 4.dp band under the tabs that fades from a fixed color to transparent.
                Box(
                    modifier = Modifier
                        .height(4.dp)
                        .fillMaxWidth()
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    Color(0xFFF0F2F7),
                                    Color.Transparent
                                )
                            )
                        )
                )
            } // column
        }
    }

    // Always composed; whether it shows depends only on showDetailsDialog. Picking a book selects
    // it and closes the dialog. The delete button does not delete anything: it only records the id
    // and opens the confirmation.
    LibraryBookDetailsDialog(
        showDialog = showDetailsDialog,
        lbList = detailsDataState.value?.lbList,
        lbSizeMap = detailsDataState.value?.lbSizeMap,
        onLibraryBookClicked = { libBook ->
            viewModel.onLibraryBookClicked(libBook)
            showDetailsDialog.value = false
        },
        onLibraryBookInfoButtonClicked = { libraryBookId ->
            viewModel.onLibraryBookInfoClicked(libraryBookId)
        },
        onLibraryBookDeleteButtonClicked = { libraryBookId ->
            selectedLibraryBookId.value = libraryBookId
            showDeleteDialog.value = true
        },
        displayDebugSyncButton = dataState.value?.displayDebugReSyncButton == true,
        onSyncButtonClicked = { libraryBook ->
            viewModel.onDownloadLibraryBookConfirmed(libraryBook)
        }
    )

    // The message is formatted with libraryBookTabTitle, or an empty string when that is null.
    // Confirming deletes the recorded id, which can still be null.
    SimpleDialog(
        fromContext = context,
        showDialog = showDeleteDialog,
        message = stringResource(
            id = R.string.nomadplus_library_removeLibraryBook_confirm_message_text,
            viewModel.libraryBookTabTitle ?: ""
        ),
        cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
        confirmButtonLabel = stringResource(id = R.string.common_alert_yesButton_text),
        onConfirmButtonClicked = {
            viewModel.deleteLibraryBook(selectedLibraryBookId.value)
        }
    )

    // A Failure shows a retry dialog for the same id. Any other non-null state hides it, and a
    // null state leaves the flag as it is.
    postDeleteLibraryBookState.value?.also {
        if (it is RemoteDataState.Failure) {
            SimpleDialog(
                fromContext = context,
                showDialog = showErrorDialog,
                message = ErrorUtils.getErrorMessage(context, it.error) ?: "",
                cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
                confirmButtonLabel = stringResource(id = R.string.common_alert_retryButton_text),
                onConfirmButtonClicked = {
                    viewModel.deleteLibraryBook(selectedLibraryBookId.value)
                }
            )
            // Keyed on the failure object, so the flag is set once for each new failure rather
            // than on every recomposition.
            LaunchedEffect(it) {
                showErrorDialog.value = true
            }
        } else {
            showErrorDialog.value = false

        }
    }

    // Dialog pour confirmer téléchargement contenu
    showDownloadDialog.value = _confirmDownloadLibraryBookState.value != null
    if (showDownloadDialog.value) {
        // Confirming downloads the pending content read at click time; cancelling asks the view
        // model to drop it. Both also clear the local flag.
        NomadDialog(model = viewModel,
            title = stringResource(id = R.string.content_notDownloadedPopup_title),
            message = stringResource(id = R.string.content_notDownloadedPopup_message),
            iconResId = 0,
            confirmButtonLabel = stringResource(id = R.string.common_download_label),
            cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
            onConfirmButtonClicked = {
                viewModel.onDownloadLibraryBookConfirmed(_confirmDownloadLibraryBookState.value)
                showDownloadDialog.value = false
            },
            onCancelButtonClicked = {
                viewModel.cancelDownloadLibraryBook()
                showDownloadDialog.value = false
            },
        )
    }

    // Shows errors from syncNewLibraryBookContentState. Retry replays the click on the current
    // selection, which may be null.
    DialogError(
        fromContext = context,
        state = syncNewLibraryBookContentState.value,
        viewModel = viewModel,
        onRetryButtonClicked = {
            viewModel.onLibraryBookClicked(dataState.value?.currentUserContentSelected)
        })
}

/**
 * Lists every entry with its actions and puts dividers between rows. A null list gives an empty
 * scrollable column. The context parameter defaults to null, and the layout does not pass one.
 */
@Composable
private fun LibraryBookDetailsDialog(
    context: Context? = null,
    showDialog: MutableState<Boolean>,
    lbList: List<UserSynchroContent>?,
    lbSizeMap: Map<String, Double?>?,
    onLibraryBookClicked: (lb: UserSynchroContent) -> Unit,
    onLibraryBookInfoButtonClicked: (libraryBookId: String) -> Unit,
    onLibraryBookDeleteButtonClicked: (libraryBookId: String) -> Unit,
    displayDebugSyncButton: Boolean,
    onSyncButtonClicked: (lb: UserSynchroContent) -> Unit,
) {
    DialogWithCloseButton(
        context,
        showDialog = showDialog,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 8.dp, vertical = 22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            lbList?.forEachIndexed { index, lb ->
                val libraryBookId = lb.libraryBookId
                // When a member name is present it becomes the title and the book name moves to
                // the subtitle. Otherwise the title is the book name and there is no subtitle.
                val title = lb.memberName ?: lb.name
                val subtitle = if (!lb.memberName.isNullOrEmpty()) lb.name else null
                val canDelete = lb.canBeDeleted()
                // A book missing from the size map gets null, so its row shows no size.
                val sizeInMb = lbSizeMap?.get(lb.libraryBookId)
                // The sync button appears only in debug mode, and never for undownloaded entries.
                val displaySyncButton = displayDebugSyncButton &&  lb.type != UserSynchroContentType.UNDOWNLOADED_CONTENT
                RowLibraryBookDetails(
                    libraryBookId = libraryBookId ?: "",
                    title = title,
                    subTitle = subtitle,
                    canDelete = canDelete,
                    sizeInMb = sizeInMb,
                    onLibraryBookClicked = { onLibraryBookClicked(lb) },
                    onInfoButtonClicked = onLibraryBookInfoButtonClicked,
                    onDeleteButtonClicked = onLibraryBookDeleteButtonClicked,
                    displaySyncButton = displaySyncButton,
                    onSyncButtonClicked = { onSyncButtonClicked(lb) }
                )
                // Adds a divider between rows but not after the last one.
                if (index < lbList.lastIndex) {
                    Divider(
                        modifier = Modifier.padding(vertical = 8.dp),
                        color = colorCardBorder,
                        thickness = 1.dp
                    )
                }
            }
        }
    }
}

/**
 * Draws one entry: a clickable title block on the left and, on the right, icon buttons for sync
 * (optional), info and delete (optional).
 */
@Composable
private fun RowLibraryBookDetails(
    libraryBookId: String,
    title: String?,
    subTitle: String?,
    canDelete: Boolean,
    sizeInMb: Double?,
    onLibraryBookClicked: () -> Unit,
    onInfoButtonClicked: (libraryBookId: String) -> Unit,
    onDeleteButtonClicked: (libraryBookId: String) -> Unit,
    displaySyncButton: Boolean,
    onSyncButtonClicked: (libraryBookId: String) -> Unit,
) {
    // Rounds up to whole megabytes, so 12.3 becomes 13. A null, zero or negative size gives an
    // empty string, and no size line is drawn.
    val folderSizeStr: String = if (sizeInMb != null && sizeInMb > 0) {
        stringResource(id = R.string.common_folder_size_megabytes, ceil(sizeInMb).toInt())
    } else {
        ""
    }

    Row(
        modifier = Modifier
            .padding(vertical = 8.dp)
            .clickable(onClick = onLibraryBookClicked),
        verticalAlignment = Alignment.CenterVertically
    ) {

        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f)
        ) {
            Text(
                text = title ?: "",
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp
            )
            if (!subTitle.isNullOrEmpty()) {
                Spacer(Modifier.size(3.dp))
                Text(
                    text = subTitle,
                    fontWeight = FontWeight.Normal,
                    fontSize = 15.sp
                )
            }
            // This spacer is added even when no size line follows.
            Spacer(Modifier.size(3.dp))
            if (folderSizeStr.isNotEmpty()) {
                Text(
                    text = folderSizeStr,
                    color = AppTheme.textLighterColor,
                    fontSize = 13.sp
                )
            }
        }

        // The id passed here is ignored by the caller's lambda, which syncs the entry it captured.
        if (displaySyncButton) {
            IconButton(
                onClick = {
                    onSyncButtonClicked(libraryBookId)
                },
                modifier = Modifier.height(32.dp)
            ) {
                ComposableSingletonsLibraryBookSwitcherFragmentKt.syncIconLambda()
            }
        }
        // The info button is always shown.
        IconButton(
            onClick = { onInfoButtonClicked(libraryBookId) },
            modifier = Modifier.height(32.dp)
        ) {
            ComposableSingletonsLibraryBookSwitcherFragmentKt.infoIconLambda()
        }

        if (canDelete) {
            IconButton(
                onClick = {
                    onDeleteButtonClicked(libraryBookId)
                },
                modifier = Modifier.height(32.dp)
            ) {
                ComposableSingletonsLibraryBookSwitcherFragmentKt.trashIconLambda()
            }
        } else {

            // Reserves room where the delete button would be, so the info buttons of deletable and
            // non-deletable rows stay roughly in line.
            Spacer(Modifier.size(48.dp))
        }

    }

}
