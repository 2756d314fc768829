/*
 * Adds a search field as one item of a lazy grid: a round search icon and a single-line text field
 * stacked in an elevated card. The text is held by the caller, which passes `query` in and gets
 * every edit back through `onValueChange`, so the field keeps no text of its own. The app's main
 * theme colour from `AppThemeManager` is parsed once per composition and used for the cursor, the
 * selection handles and the selection highlight. When asked, the item takes focus and raises the
 * soft keyboard as soon as it is first composed.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBackgroundElevated
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.delay

/**
 * Must be called inside a `LazyVerticalGrid` or `LazyHorizontalGrid` content block; the opt-in
 * covers the experimental Material 3 decoration and container APIs used below.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
fun LazyGridScope.myFutureSearchTextField(
    query: String,
    openKeyboardImmediately: Boolean,
    onValueChange: (String) -> Unit
) {
    // Spans two grid cells; in a two-column grid the search bar takes a whole row.
    item(span = {
        GridItemSpan(2)
    }) {

        // One interaction source is shared by the text field, its decoration box and its
        // container, so all three see the same focus state.
        val interactionSource = remember { MutableInteractionSource() }
        val focusManager = LocalFocusManager.current
        // Remembered so the same requester stays attached to the text field across recompositions;
        // `LaunchedEffect` below uses it.
        val focusRequester = remember { FocusRequester() }
        // Parsed again on every recomposition of this item, so a change of main colour shows up on
        // the next recomposition.
        val textSelectionColor = Color.parseColor(AppThemeManager.getMainColorCode())
        // Can be null when no keyboard controller is available; in that case the effect below only
        // moves focus.
        val softwareKeyboardController = LocalSoftwareKeyboardController.current

        // The `Unit` key makes this run only when the item enters composition, not on later
        // recompositions. Later changes to `openKeyboardImmediately` therefore have no effect
        // until the item is composed again.
        LaunchedEffect(Unit) {
            if (openKeyboardImmediately) {
                focusRequester.requestFocus()
                // Waits 100 ms after the focus request before asking the keyboard to show.
                delay(100)
                softwareKeyboardController?.show()
            }
        }

        // The Box stacks its children, so the icon and the text field overlap at the start edge.
        // `contentAlignment` centres both of them vertically within the minimum height of 68 dp.
        Box(
            modifier = Modifier
                .supportWideScreen()
                .heightIn(min = 68.dp)
                .padding(start = paddingMedium, top = 8.dp, end = paddingMedium, bottom = 0.dp)
                .cardBackgroundElevated(6.dp),
            contentAlignment = Alignment.CenterStart
        ) {

            // Icon width is 16 dp start padding, plus 10 dp padding on each side, plus the 18 dp
            // image, which makes 54 dp. The text field's 55 dp start padding places it just past
            // the icon.
            SearchIcon(modifier = Modifier.padding(start = 16.dp))

            // Selection handles use the full main colour, and the selected-text highlight uses the
            // same colour at 50% alpha.
            CompositionLocalProvider(
                LocalTextSelectionColors provides TextSelectionColors(
                    textSelectionColor,
                    textSelectionColor.copy(0.5f)
                )
            ) {
            // Each keystroke is passed straight to the caller; the Search key only clears focus
            // and sends no separate event. The decoration box shows the placeholder while `query`
            // is empty. Its container is white whether or not the field is focused. Its indicator
            // lines are transparent, so no underline is drawn.
            BasicTextField(
                value = query,
                onValueChange = { onValueChange(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 36.dp)
                    .padding(start = 55.dp)
                    .focusRequester(focusRequester),
                textStyle = LocalTextStyle.current.copy(
                    color = AppTheme.textDefaultColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Search
                ),
                keyboardActions = KeyboardActions(onSearch = {
                    focusManager.clearFocus()
                }),
                singleLine = true,
                interactionSource = interactionSource,
                cursorBrush = SolidColor(textSelectionColor),
                decorationBox = { innerTextField ->
                    TextFieldDefaults.DecorationBox(
                        value = query,
                        innerTextField = innerTextField,
                        enabled = true,
                        singleLine = true,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = interactionSource,
                        isError = false,
                        placeholder = {
                            Text(
                                text = stringResource(id = R.string.MyFuture_SearchBar_Hint)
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
                                    cursorColor = textSelectionColor,
                                    textSelectionColors = TextSelectionColors(
                                        textSelectionColor,
                                        textSelectionColor.copy(0.5f)
                                    ),
                                    focusedIndicatorColor = Color.Transparent,
                                    unfocusedIndicatorColor = Color.Transparent
                                ),
                                shape = AppTheme.cardShape,
                            )
                        }
                    )
                }
            )
            }
        }
    }
}

/**
 * A decorative image with no content description, so accessibility services skip it.
 */
@Composable
private fun SearchIcon(modifier: Modifier = Modifier) {

    val context = LocalContext.current
    // Read once when SearchIcon first composes; a toolbar colour change made while it stays
    // composed is not picked up.
    val iconBackground = remember {
        AppThemeManager.getToolbarBackgroundComposeColorForContext(context)
    }

    // Modifier order matters here. The circle background is drawn before the 10 dp padding, so it
    // surrounds an 18 dp white-tinted icon and gives a circle 38 dp across.
    Image(
        painter = painterResource(id = R.drawable.ic_searchbar),
        contentDescription = null,
        modifier = modifier
            .background(color = iconBackground, shape = CircleShape)
            .padding(10.dp)
            .size(18.dp),
        colorFilter = ColorFilter.tint(Color.White)
    )
}
