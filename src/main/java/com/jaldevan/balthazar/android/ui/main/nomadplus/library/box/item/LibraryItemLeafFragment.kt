/*
 * Shows the detail screen for either a single library book or a shelf box, and routes its button
 * taps to the view model. The factory methods put only a flag in the arguments; the item itself
 * goes into SharedSessionBundle, and onStart reads it back, has the view model load it and sets
 * the toolbar title. LibraryItemLeafScreen observes the view model's dataState to pick the book
 * layout, the shelf layout or a result for the calling activity. It also keeps remembered flags
 * for a confirm dialog before a book is added and for a retry dialog after a failed download. The
 * two private layouts only draw content and report taps upward.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.LibraryViewModelsFactory
import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.jaldevan.R

/**
 *  Fragment to represent a LibraryBook or a LibraryBox
 */

class LibraryItemLeafFragment : BaseMvvmMainFragment() {

    /**
     * Both factories store the same boolean argument key. They differ only in the item type they
     * place in the shared slot, and that type later decides which UI state the view model
     * produces.
     */
    companion object {
        fun newInstanceForLibraryBook(libraryBook: LibraryBook, openAsUndownloadedContent: Boolean = false) = LibraryItemLeafFragment().apply {
            arguments = Bundle().apply {
                putBoolean("EXTRA_OPEN_AS_UNDOWNLOADED_CONTENT", openAsUndownloadedContent)
            }
            // The book is not part of the fragment's arguments, so the shared slot must still hold
            // this book when onStart runs; onStart loads whatever item is in the slot at that
            // moment.
            SharedSessionBundle.setTempData(libraryBook)
        }

        fun newInstanceForShelfLibraryBox(libraryBox: LibraryBox, openAsUndownloadedContent: Boolean = false) = LibraryItemLeafFragment().apply {
            arguments = Bundle().apply {
                putBoolean("EXTRA_OPEN_AS_UNDOWNLOADED_CONTENT", openAsUndownloadedContent)
            }
            SharedSessionBundle.setTempData(libraryBox)
        }
    }

    /**
     * Scoped to this fragment and built through LibraryViewModelsFactory; it is first created by
     * the access in onCreate.
     */
    private val viewModel by viewModels<LibraryItemLeafViewModel> { LibraryViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, before any view exists, so the common observers are
        // attached before onStart triggers loading.
        subscribeCommonObservers(viewModel)
    }

    /**
     * The UI is a ComposeView rather than an inflated layout. The undownloaded-content flag falls
     * back to false when the fragment has no arguments.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            init {
                LibraryItemLeafScreen(
                    viewModel,
                    arguments?.getBoolean("EXTRA_OPEN_AS_UNDOWNLOADED_CONTENT") ?: false
                )
            }
        }

    /**
     * Runs on every start, not only the first, so returning to the fragment reloads the item and
     * resets the toolbar title.
     */
    override fun onStart() {
        super.onStart()

        (SharedSessionBundle.getTempData() as? LibraryItem)?.let {
            viewModel.loadData(it)

            if (it is LibraryBook) {
                setupToolbar(it.title, true)
            }
            else if (it is LibraryBox) {
                setupToolbar(it.title, true)
            }
        }
    }
}

/**
 * Card background shared by the book layout and the shelf layout.
 */
private val ColorBackground = Color(0xFF181532)

/**
 * Picks the layout from the current dataState; null or unlisted states draw nothing inside the
 * Box. The dialogs are declared after the Box, so they appear whatever the state is.
 */
@Composable
fun LibraryItemLeafScreen(viewModel: LibraryItemLeafViewModel,
                          openedAsUndownloadedContent: Boolean) {

    // showConfirmDialog and selectedLibraryBook work as a pair: a tap stores the book and opens
    // the dialog, and confirming reads the stored book back.
    val showConfirmDialog = remember { mutableStateOf(false) }
    val selectedLibraryBook = remember { mutableStateOf<LibraryBook?>(null) }
    val showErrorDialog = remember { mutableStateOf(false) }

    // Observed separately from dataState, so a failed download can open the error dialog over
    // either layout.
    val postDownloadBookState = viewModel.postDownloadLibraryBookState.observeAsState()

    val dataState = viewModel.dataState.observeAsState()
    val context = LocalContext.current

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart) {

        when (val uiState = dataState.value) {
            is LibraryItemLeafUIState.LibraryBookInfoUIData -> {
                // Both free-library modes only change the button label.
                // FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER also skips the download path below.
                val inFreeLibrarySelectionMode = uiState.librarySelectionMode ==  LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER
                        || uiState.librarySelectionMode ==  LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER

                LibraryBookInfoScreen(
                    displayNomadPlusPaywallOnClick = uiState.showNomadPlusPaywallOnClick,
                    book = uiState.libraryBook,
                    libraryBookAlreadyDownloaded = uiState.isLibraryBookAlreadyDownloaded,
                    inFreeLibrarySelectionMode = inFreeLibrarySelectionMode,
                    onButtonClicked = {
                        when {
                            // The order of the when branches sets precedence. A screen opened as
                            // undownloaded content for which the view model asks for a paywall
                            // goes to the paywall handler, even if the book is already downloaded.
                            openedAsUndownloadedContent
                                    && viewModel.shouldDisplayPaywallForUndownloadedContent() -> {
                                viewModel.onDownloadButtonClickedForUndownloadedContentLibraryBook(uiState.libraryBook)
                            }
                            // Example: the book is not downloaded, the mode is
                            // FREE_LIBRARY_FOR_MEMBER and showNomadPlusPaywallOnClick is false, so
                            // the book is stored and the confirm dialog opens. In
                            // FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER mode, or when the book is
                            // already downloaded, control falls through to onLibraryBookClicked.
                            !uiState.isLibraryBookAlreadyDownloaded
                                    && LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER != uiState.librarySelectionMode -> {
                                // Clears the error flag before a new download attempt starts. The
                                // shelf branch below does not do this step.
                                showErrorDialog.value = false
                                if (uiState.showNomadPlusPaywallOnClick) {
                                    viewModel.onDownloadButtonClickedWithoutNomadPlus(uiState.libraryBook)
                                } else {
                                    selectedLibraryBook.value = uiState.libraryBook
                                    showConfirmDialog.value = true
                                }
                            }
                            else -> {
                                // Reached for downloaded books and for any book in
                                // FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER mode, with no confirmation.
                                viewModel.onLibraryBookClicked(uiState.libraryBook)
                            }
                        }
                    },
                    onShareButtonClicked = viewModel::onShareButtonClicked
                )
            }
            is LibraryItemLeafUIState.LibraryBooksInShelfInfoUIData -> {
                val inFreeLibrarySelectionMode = uiState.librarySelectionMode ==  LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER
                        || uiState.librarySelectionMode ==  LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER

                LibraryBoxInShelfScreen(
                    displayNomadPlusPaywallOnClick = uiState.showNomadPlusPaywallOnClick,
                    box = uiState.parentLibraryBox,
                    libraryBooks = uiState.libraryBooks,
                    downloadedLibraryBookIds = uiState.downloadedLibraryBookIds,
                    inFreeLibrarySelectionMode = inFreeLibrarySelectionMode,
                    onLibraryBookButtonClicked = { libraryBook, isDownloaded ->
                        when {
                            // Same decision as the single-book branch, except that the downloaded
                            // flag comes from the button that was tapped rather than from the UI
                            // state.
                            openedAsUndownloadedContent
                                    && viewModel.shouldDisplayPaywallForUndownloadedContent() -> {
                                viewModel.onDownloadButtonClickedForUndownloadedContentLibraryBook(libraryBook)
                            }
                            !isDownloaded
                                    && LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER != uiState.librarySelectionMode -> {
                                if (uiState.showNomadPlusPaywallOnClick) {
                                    viewModel.onDownloadButtonClickedWithoutNomadPlus(libraryBook)
                                } else {
                                    selectedLibraryBook.value = libraryBook
                                    showConfirmDialog.value = true
                                }
                            }
                            else -> {
                                viewModel.onLibraryBookClicked(libraryBook)
                            }
                        }
                    },
                    onShareButtonClicked = viewModel::onShareButtonClicked
                )
            }
            is LibraryItemLeafUIState.AfterFreeLibraryBookForFamilyPlaceholderSelected -> {
                (LocalContext.current as? Activity)?.apply {
                    // This runs only when the composition context is an Activity; otherwise this
                    // state draws nothing. The chosen book id goes back to the caller under
                    // EXTRA_ID.
                    val data = Intent()
                    data.putExtra("EXTRA_ID", uiState.libraryBookId)
                    setResult(Activity.RESULT_OK, data)
                    // Finishing here ends the screen as soon as this state is composed; no further
                    // layout is drawn.
                    finish()
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    // Confirming sends the book stored by the tap to onLibraryBookClicked and closes the dialog.
    // If no book is stored, it only closes.
    SimpleDialog(
        fromContext = context,
        showDialog = showConfirmDialog,
        message = stringResource(id = R.string.nomadplus_library_addLibraryBook_confirm_message_text),
        confirmButtonLabel = stringResource(id = R.string.common_alert_OkButton_text),
        cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
        onConfirmButtonClicked = {
            selectedLibraryBook.value?.let { viewModel.onLibraryBookClicked(it) }
            showConfirmDialog.value = false
        }
    )

    // Recomposes whenever the download state changes. Only a Failure composes the error dialog and
    // raises its flag; any other non-null state lowers the flag.
    postDownloadBookState.value?.let {
        if (postDownloadBookState.value is RemoteDataState.Failure) {
            // The message comes from ErrorUtils for the failure's error and falls back to an empty
            // string. Confirming retries the last book synchronisation.
            SimpleDialog(
                fromContext = context,
                showDialog = showErrorDialog,
                title = stringResource(id = R.string.common_errorView_title_text),
                message = ErrorUtils.getErrorMessage(context, (postDownloadBookState.value as RemoteDataState.Failure).error)
                        ?: "",
                confirmButtonLabel = stringResource(id = R.string.common_alert_retryButton_text),
                cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
                onConfirmButtonClicked = {
                    viewModel.retryLastLibraryBookSynchro()
                }
            )
            showErrorDialog.value = true
        } else {
            showErrorDialog.value = false
        }
    }

}

/**
 * A BoxScope extension, so it can only be used inside a Box. It pins an upper-cased subscribe
 * label to the bottom centre with 14 dp of space below.
 */
@Composable
fun BoxScope.LibrarySubscribeButton(onButtonClicked: () -> Unit) {
    ThemedButton(
        label = stringResource(id = R.string.nomadplus_store_button_subscribe_text).uppercase(),
        modifier = Modifier
            .align(alignment = Alignment.BottomCenter)
            .padding(bottom = 14.dp),
        onClick = { onButtonClicked() }
    )
}

/**
 * Draws the single-book layout: a card holding the title, cover and subtitle, then one action
 * button, then the book's HTML content. Null text fields are drawn as empty strings.
 */
@Composable
private fun LibraryBookInfoScreen(displayNomadPlusPaywallOnClick: Boolean,
                              book: LibraryBook,
                              libraryBookAlreadyDownloaded: Boolean,
                              inFreeLibrarySelectionMode: Boolean,
                              onButtonClicked: () -> Unit,
                              onShareButtonClicked: () -> Unit) {

    ScreenContentScrollableColumn {

        Spacer(modifier = Modifier.padding(top = 30.dp))
        CardView(
            cardBackgroundColor = ColorBackground,
            contentPadding = 20.dp) {

            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp)) {

                // weight(1f) gives the title whatever width the cover leaves over, with at most
                // four lines of automatically sized text.
                AutoSizeText(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 20.dp),
                    text = book.title ?: "",
                    color = Color.White,
                    textAlign = TextAlign.Start,
                    fontSize = 26.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Black,
                    maxLines = 4)

                // The cover's size is kept between 110 and 140 dp wide and between 120 and 160 dp
                // high, so a long title cannot squeeze it away.
                MediaImage(
                    mediaId = book.icon,
                    modifier = Modifier
                        .widthIn(min = 110.dp, max = 140.dp)
                        .heightIn(min = 120.dp, max = 160.dp)
                        .padding(end = 8.dp))
            }

            Text(
                modifier = Modifier.padding(top = 24.dp, bottom = 20.dp),
                text = book.subtitle ?: "",
                color = Color.White,
                fontSize = 16.sp)
        }

        val buttonDrawableId = when {
            displayNomadPlusPaywallOnClick -> R.drawable.ic_nomadplus_diamant
            !libraryBookAlreadyDownloaded -> R.drawable.ic_download_pdf
            else -> R.drawable.ic_open_24dp
        }

        // The free-selection label wins over the subscribe label. For example,
        // FREE_LIBRARY_FOR_MEMBER together with a paywall flag still shows the select text.
        val buttonText = when {
            inFreeLibrarySelectionMode -> stringResource(id = R.string.nomadplus_library_button_selectFreeLibrary_text)
            displayNomadPlusPaywallOnClick -> stringResource(id = R.string.nomadplus_library_button_subscribe_text)
            else -> stringResource(id = R.string.nomadplus_library_button_open_text)
        }

        ThemedLargeButton(
            label = buttonText,
            modifier = Modifier.padding(top = paddingMedium),
            onClick = { onButtonClicked() })

        Spacer(modifier = Modifier.size(12.dp))

        NomadWebView(
            template = BalthazarWebViewTemplate.LIBRARY_ITEM_CONTENT,
            htmlContent = book.content ?: "",
            modifier = Modifier.padding(bottom = paddingSmall))

        Spacer(modifier = Modifier.padding(top = 40.dp))
    }
}

/**
 * Draws the shelf layout: a card with the box title, an optional subtitle and the logo, then one
 * button per book, then the box's HTML content.
 */
@Composable
private fun LibraryBoxInShelfScreen(displayNomadPlusPaywallOnClick : Boolean,
                                    box: LibraryBox,
                                    libraryBooks: List<LibraryBook>,
                                    downloadedLibraryBookIds: List<String>,
                                    inFreeLibrarySelectionMode: Boolean,
                                    onLibraryBookButtonClicked: (LibraryBook, Boolean) -> Unit,
                                    onShareButtonClicked: () -> Unit) {


    ScreenContentScrollableColumn {

        Spacer(modifier = Modifier.padding(top = 30.dp))

        CardView(
            modifier = Modifier.fillMaxWidth(),
            cardBackgroundColor = ColorBackground,
            contentPadding = 0.dp,
            contentHorizontalAlignment = Alignment.CenterHorizontally) {

            Spacer(modifier = Modifier.size(30.dp))

            Text(
                modifier = Modifier.padding(horizontal = 20.dp),
                text = box.title ?: "",
                color = Color.White,
                fontSize = 26.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Black)

            // Without a subtitle, a 20 dp spacer keeps the gap above the logo the same.
            if (!box.subtitle.isNullOrEmpty()) {
                Text(
                    text = box.subtitle ?: "",
                    modifier = Modifier.padding(20.dp),
                    color = Color.White,
                    fontSize = 16.sp)
            } else {
                Spacer(modifier = Modifier.size(20.dp))
            }

            // Box stacks its children, so the baseline logo is drawn centred on top of the tent
            // icon.
            Box(
                modifier = Modifier.padding(horizontal = 20.dp),
                contentAlignment = Alignment.Center) {
                Icon(painter = painterResource(id = R.drawable.nomad_tente),
                    modifier = Modifier.height(75.dp),
                    contentDescription = null,
                    tint = Color.White)

                Icon(painter = painterResource(id = R.drawable.logo_nomad_baseline_blanc),
                    modifier = Modifier
                        .width(80.dp)
                        .height(38.dp),
                    contentDescription = null,
                    tint = Color.White)
            }
        }

        Spacer(modifier = Modifier.size(20.dp))

        // Buttons follow the order of libraryBooks; an empty list draws no buttons. Each label
        // includes that book's subtitle.
        for (book in libraryBooks) {
            // Worked out per book by looking the book's id up in the downloaded ids. The result is
            // captured in the click lambda and passed up as the second argument.
            val isLibraryBookAvalaibleOffline = downloadedLibraryBookIds.contains(book.id)
            val buttonDrawableId = when {
                displayNomadPlusPaywallOnClick -> R.drawable.ic_nomadplus_diamant
                !isLibraryBookAvalaibleOffline -> R.drawable.ic_download_pdf
                else -> R.drawable.ic_open_24dp
            }

            val buttonText = when {
                inFreeLibrarySelectionMode -> stringResource(id = R.string.nomadplus_library_button_selectSpecificFreeLibrary_text, book.subtitle ?: "")
                displayNomadPlusPaywallOnClick -> stringResource(id = R.string.nomadplus_library_button_subscribeSpecific_text, book.subtitle ?: "")
                else -> stringResource(id = R.string.nomadplus_library_button_openSpecific_text, book.subtitle ?: "")
            }
            ThemedLargeButton(
                label = buttonText,
                modifier = Modifier.padding(vertical = 4.dp),
                onClick = { onLibraryBookButtonClicked(book, isLibraryBookAvalaibleOffline) }
            )
        }

        Spacer(modifier = Modifier.size(12.dp))

        NomadWebView(
            template = BalthazarWebViewTemplate.LIBRARY_ITEM_CONTENT,
            htmlContent = box.content ?: "",
            modifier = Modifier.padding(bottom = paddingSmall))

    }

}
