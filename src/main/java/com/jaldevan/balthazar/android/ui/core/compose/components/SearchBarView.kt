/*
 * Three Compose search bars built on one pattern. SearchBarView and NomadSearchBar stack a leading
 * search glyph, a single-line BasicTextField and a trailing row of 40 dp controls inside a Box.
 * Both keep no text state of their own: the field always shows the `query` passed in, each edit
 * goes out through onQueryChanged, and the text only changes once the caller passes the new value
 * back. Submitting, from the keyboard's Search action or a trailing button, clears focus, runs the
 * caller's callback, then hides the soft keyboard in a coroutine. ToolbarSearchBar draws no text
 * field; it is a clickable row that reports taps through onClicked.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorShadowElevation
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBackgroundElevated
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Pill-shaped editable search bar. The Box's CenterEnd alignment places the trailing Row at the
 * end, and the leading glyph overrides that with its own CenterStart. The field sits under both,
 * padded so its text stays clear of them. searchState only matters through its Loading case, which
 * swaps the trailing controls for a blank slot; any other state, including null, shows them. On
 * first composition the bar drops any focus and hides the keyboard, so it does not open with the
 * keyboard up.
 */
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
fun SearchBarView(
    modifier: Modifier,
    query: String,
    onQueryChanged: (String) -> Unit,
    onSearchClicked: () -> Unit,
    searchState: RemoteDataState<*>?,
    placeholderText: String
) {
    // One interaction source is shared by the BasicTextField, the DecorationBox and the
    // ContainerBox, so all three react to the same focus and press events.
    val interactionSource = remember { MutableInteractionSource() }
    val focusManager = LocalFocusManager.current
    // Remembered so that the same requester survives recomposition; it is attached to the text
    // field and used by the clear button to move focus back into the field.
    val focusRequester: FocusRequester =
        remember { FocusRequester() }
    // Each trailing control is a square of this size, and the field's end padding is counted in
    // these slots: two slots give 80 dp.
    val itemHeight = 40.dp
    // Read again on every recomposition. It colours the cursor and the selection handles, and the
    // same colour at 50% alpha is the selection highlight.
    val mainComposeColor = AppThemeManager.mainComposeColor
    val localKeyboardController = LocalSoftwareKeyboardController.current
    // Coroutines launched from this scope are cancelled when the bar leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Drop the initial focus and hide the keyboard once the view is shown
    LaunchedEffect(Unit) {
        // The Unit key makes this effect run once each time the bar enters composition, not on
        // recomposition. Passing true forces focus to clear even when the focused element would
        // not give it up.
        focusManager.clearFocus(true)
        // The keyboard is hidden 100 ms after focus is cleared. If the bar leaves composition
        // during the delay, the effect is cancelled and the hide is skipped.
        delay(100)
        localKeyboardController?.hide()
    }

    // The border is drawn and the content clipped to CircleShape, so the background, painted with
    // AppTheme.cardShape, only shows inside the circular outline.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .border(AppTheme.cardBorder, CircleShape)
            .clip(CircleShape)
            .background(AppTheme.cardBackgroundColor, shape = AppTheme.cardShape),
        contentAlignment = Alignment.CenterEnd
    ) {
        // The glyph is decorative and has no content description. Worked sizing: size 40 dp, minus
        // 8 dp padding on each side, leaves 24 × 24 dp; the extra 8 dp start padding narrows that
        // to 16 × 24 dp, and ContentScale.Fit keeps the drawable's aspect ratio inside it.
        Image(
            painter = painterResource(id = R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier
                .size(itemHeight)
                .padding(8.dp)
                .align(Alignment.CenterStart)
                .padding(start = 8.dp),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(
                color = AppTheme.textDefaultColor
            )
        )
        // BasicTextField takes its handle and highlight colours from LocalTextSelectionColors, so
        // they are provided here rather than taken from the container colours set further down.
        CompositionLocalProvider(
            LocalTextSelectionColors provides TextSelectionColors(mainComposeColor, mainComposeColor.copy(alpha = 0.5f))
        ) {
        // The field fills the width but is padded 32 dp at the start to clear the glyph and 80 dp
        // at the end to clear the two trailing slots. Its text is black on a white container in
        // both focus states, and the indicator lines are transparent, so only the outer border
        // outlines the bar.
        BasicTextField(
            value = query,
            onValueChange = { onQueryChanged(it) },
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 36.dp)
                .padding(start = 32.dp, end = itemHeight * 2)
                .focusRequester(focusRequester),
            textStyle = LocalTextStyle.current.copy(
                color = Color.Black,
                textAlign = TextAlign.Start,
                lineHeight = 1.em,
                platformStyle = PlatformTextStyle(
                    includeFontPadding = false
                )
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Search
            ),
            keyboardActions = KeyboardActions(
                onSearch = {
                    focusManager.clearFocus()
                    onSearchClicked.invoke()
                    coroutineScope.launch {
                        // The keyboard is hidden after onSearchClicked has already run, from a
                        // coroutine in the composition's scope.
                        localKeyboardController?.hide()
                    }
                }
            ),
            singleLine = true,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(mainComposeColor),
            decorationBox = {
                TextFieldDefaults.DecorationBox(
                    value = query,
                    innerTextField = it,
                    singleLine = true,
                    enabled = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    isError = false,
                    placeholder = {
                        Text(
                            text = placeholderText,
                            color = AppTheme.textLighterColor
                        )
                    },
                    colors = OutlinedTextFieldDefaults.colors(),
                    contentPadding = PaddingValues(10.dp),
                    container = {
                        TextFieldDefaults.ContainerBox(
                            enabled = true,
                            isError = false,
                            interactionSource = interactionSource,
                            colors = TextFieldDefaults.colors().copy(
                                focusedContainerColor = Color.White,
                                unfocusedContainerColor = Color.White,
                                errorContainerColor = AppTheme.colors.errorContainer,
                                cursorColor = mainComposeColor,
                                textSelectionColors = TextSelectionColors(
                                    handleColor = mainComposeColor,
                                    backgroundColor = mainComposeColor.copy(alpha = 0.5f),
                                ),
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent
                            ),
                            shape = AppTheme.cardShape
                        )
                    })
            }
        )
        }
        // The trailing controls are laid out left to right: a clear slot, then a submit chevron,
        // each 40 dp wide.
        Row(
            verticalAlignment = Alignment.Top
        ) {
            // While a search is loading, a single 40 dp blank slot replaces both the clear button
            // and the chevron.
            if (searchState is RemoteDataState.Loading) {
                Spacer(
                    modifier = Modifier.width(itemHeight)
                )
            } else {
                // The clear button only appears when there is text. An empty query gets a spacer
                // of the same width, so the chevron does not move when text is typed.
                if (query.isNotEmpty()) {
                    // clickable comes before padding, so the whole 40 dp square takes taps while
                    // the icon is drawn in the inner 24 dp.
                    Image(
                        painter = painterResource(id = R.drawable.ic_close_white_24dp),
                        contentDescription = null,
                        modifier = Modifier
                            .size(itemHeight)
                            .clickable {
                                // The query is cleared by reporting an empty string. Focus then
                                // returns to the field through the requester attached above, and
                                // the keyboard is shown again so typing can go on.
                                onQueryChanged.invoke("")
                                coroutineScope.launch {
                                    focusRequester.requestFocus()
                                    localKeyboardController?.show()
                                }
                            }
                            .padding(8.dp),
                        colorFilter = ColorFilter.tint(color = Color.Black)
                    )
                } else {
                    Spacer(
                        modifier = Modifier.width(itemHeight)
                    )
                }
                // The submit chevron only takes clicks when the query is non-empty. For an empty
                // query it gets no clickable modifier and the lighter tint, so it looks and acts
                // disabled. Example: with query "" a tap does nothing; with "a" the tap submits.
                Icon(
                    painter = painterResource(id = R.drawable.ic_chevron_right_white_50dp),
                    contentDescription = null,
                    modifier = Modifier
                        .size(itemHeight).then(
                            if (query.isNotEmpty()) {
                                Modifier
                                    .clickable {
                                        // Same order as the keyboard's Search action: clear focus,
                                        // invoke the search, then hide the keyboard.
                                        focusManager.clearFocus()
                                        onSearchClicked()
                                        coroutineScope.launch {
                                            localKeyboardController?.hide()
                                        }
                                    }
                            } else {
                                Modifier
                            }
                        )
                        .padding(8.dp),
                    tint = if (query.isEmpty()) {
                        AppTheme.textLighterColor
                    } else {
                        AppTheme.textDefaultColor
                    },
                )
            }
        }
    }
}

/**
 * Editable search bar on an elevated card, with a round badge at the start in the toolbar colour,
 * a clear button, and an optional filters button. Unlike SearchBarView, it does not clear focus or
 * hide the keyboard when shown, it has no loading state, and its clear button leaves focus where
 * it is. The filters button is shown whenever showFilters is true, but only reacts to taps when
 * the query is non-empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NomadSearchBar(
    modifier: Modifier = Modifier,
    query: String,
    onQueryChanged: (String) -> Unit,
    hintText: String,
    showFilters: Boolean,
    onFiltersIconClicked: () -> Unit,
    onSearchClicked: () -> Unit,
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val interactionSource = remember { MutableInteractionSource() }
    val itemHeight = 40.dp
    // Converted from AppThemeManager's colour code on every recomposition. It drives the cursor,
    // the selection handles and the 50% alpha selection highlight.
    val mainColor = Color.parseColor(AppThemeManager.mainColorCode)
    // Remembered without keys, so it is computed once per entry into composition. A later change
    // in AppThemeManager is not picked up until the bar is composed again.
    val toolbarBackgroundComposeColor = remember {
        AppThemeManager.getToolbarBackgroundComposeColorForContext(context)
    }
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = modifier.cardBackgroundElevated(6.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        // Badge geometry: an 18 dp glyph plus 10 dp padding on each side gives a 38 dp circle. It
        // sits 16 dp from the start and so ends at 54 dp, just before the field's 60 dp start
        // padding.
        Image(
            painter = painterResource(id = R.drawable.ic_searchbar),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.CenterStart)
                .background(toolbarBackgroundComposeColor, shape = CircleShape)
                .padding(10.dp)
                .size(18.dp),
            colorFilter = ColorFilter.tint(color = Color.White)
        )
        CompositionLocalProvider(
            LocalTextSelectionColors provides TextSelectionColors(mainColor, mainColor.copy(alpha = 0.5f))
        ) {
        // The end padding reserves 80 dp when the filters button is shown and 40 dp otherwise. The
        // text is bold 16 sp, while the placeholder below is 14 sp.
        BasicTextField(
            value = query,
            onValueChange = { onQueryChanged(it) },
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 36.dp)
                .padding(start = 60.dp, end = if (showFilters) itemHeight * 2 else itemHeight),
            textStyle = LocalTextStyle.current.copy(
                color = AppTheme.textDefaultColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 1.em,
                platformStyle = PlatformTextStyle(
                    includeFontPadding = false
                )
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Search
            ),
            keyboardActions = KeyboardActions(
                onSearch = {
                    focusManager.clearFocus()
                    onSearchClicked.invoke()
                    coroutineScope.launch {
                        // As in SearchBarView, the keyboard is hidden in a coroutine after
                        // onSearchClicked has run.
                        softwareKeyboardController?.hide()
                    }
                }
            ),
            singleLine = true,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(mainColor),
            decorationBox = {
                TextFieldDefaults.DecorationBox(
                    value = query,
                    innerTextField = it,
                    singleLine = true,
                    enabled = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    isError = false,
                    placeholder = {
                        Text(
                            text = hintText,
                            color = AppTheme.textLighterColor,
                            fontSize = 14.sp,
                        )
                    },
                    colors = OutlinedTextFieldDefaults.colors(),
                    container = {
                        TextFieldDefaults.ContainerBox(
                            enabled = true,
                            isError = false,
                            interactionSource = interactionSource,
                            colors = TextFieldDefaults.colors().copy(
                                focusedContainerColor = Color.White,
                                unfocusedContainerColor = Color.White,
                                errorContainerColor = AppTheme.colors.errorContainer,
                                cursorColor = mainColor,
                                textSelectionColors = TextSelectionColors(
                                    handleColor = mainColor,
                                    backgroundColor = mainColor.copy(alpha = 0.5f),
                                ),
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent
                            ),
                            shape = AppTheme.cardShape
                        )
                    })
            }
        )
        }
        // No spacers are used here, so a control only takes room when it is shown: the filters
        // icon moves left by 40 dp when the clear button appears. The whole row is inset 8 dp from
        // the end.
        Row(
            modifier = Modifier.padding(end = 8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The query is cleared by reporting an empty string; focus and keyboard stay as they
            // are.
            if (query.isNotEmpty()) {
                Image(
                    painter = painterResource(id = R.drawable.ic_close_white_24dp),
                    contentDescription = null,
                    modifier = Modifier
                        .size(itemHeight)
                        .clickable {
                            onQueryChanged.invoke("")
                        }
                        .padding(8.dp),
                    colorFilter = ColorFilter.tint(color = Color.Black)
                )
            }
            if (showFilters) {
                // When the query is empty, the filters icon is drawn at 30% alpha and has no click
                // handler. With text, it is fully opaque and tappable.
                Icon(
                    painter = painterResource(id = R.drawable.ic_filters),
                    contentDescription = null,
                    modifier = Modifier
                        .size(itemHeight).then(
                            if (query.isNotEmpty()) {
                                Modifier
                                    .clickable {
                                        // Focus is cleared, which usually closes the keyboard,
                                        // before the filters callback runs.
                                        focusManager.clearFocus()
                                        onFiltersIconClicked.invoke()
                                    }
                            } else {
                                Modifier
                            }
                        )
                        .alpha(if (query.isNotEmpty()) 1f else 0.3f)
                        .padding(8.dp),
                )
            }
        }
    }
}

/**
 * A search bar that cannot be edited: an elevated row at least 65 dp high, with the
 * toolbar-coloured search badge and a bold title. It falls back to the common_search string
 * resource when customTitle is null. Any tap on the row calls onClicked. The shadow elevation and
 * colour can be changed and default to 15 dp and colorShadowElevation.
 */
@Composable
fun ToolbarSearchBar(
    modifier: Modifier = Modifier,
    customTitle: String? = null,
    shadowElevation: Dp = 15.dp,
    shadowColor: Color = colorShadowElevation,
    onClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Computed once per entry into composition, as in NomadSearchBar.
    val toolbarBackgroundComposeColor = remember {
        AppThemeManager.getToolbarBackgroundComposeColorForContext(context)
    }
    // clickable is applied after the elevated card background, so the whole card, with its 65 dp
    // minimum height, takes taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 65.dp)
            .cardBackgroundElevated(shadowElevation, shadowColor)
            .clickable { onClicked.invoke() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Leading gap of 18 dp before the 38 dp badge circle (18 dp glyph plus 10 dp padding on
        // each side).
        Spacer(modifier = Modifier.size(18.dp))
        Image(
            painter = painterResource(id = R.drawable.ic_searchbar),
            contentDescription = null,
            modifier = Modifier
                .background(toolbarBackgroundComposeColor, shape = CircleShape)
                .padding(10.dp)
                .size(18.dp),
            colorFilter = ColorFilter.tint(color = Color.White)
        )
        // weight(1f) gives the title all width left after the gap and badge. Padding keeps it 16
        // dp from the badge and 24 dp from the end.
        Text(
            text = customTitle ?: stringResource(id = R.string.common_search),
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp, top = 8.dp, end = 24.dp, bottom = 8.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
