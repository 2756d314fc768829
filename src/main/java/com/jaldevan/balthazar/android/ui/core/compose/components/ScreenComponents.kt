package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.PaddingScreen

/**
 * The whole screen while its data loads: a progress wheel in the theme colour, centred.
 */
@Composable
fun ScreenLoading(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = AppTheme.themedComponentColor)
    }
}

/**
 * A screen's content column, inset from the sides by the screen padding.
 */
@Composable
fun ScreenContentColumn(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier.padding(horizontal = PaddingScreen),
        horizontalAlignment = horizontalAlignment,
        content = content
    )
}

/**
 * ScreenContentColumn that reaches the sides of the screen.
 */
@Composable
fun ScreenContentColumnNoHorizontalPadding(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(modifier = modifier, horizontalAlignment = horizontalAlignment, content = content)
}

/**
 * ScreenContentColumn that scrolls vertically; without a scrollState it keeps its own.
 */
@Composable
fun ScreenContentScrollableColumn(
    modifier: Modifier? = null,
    scrollState: ScrollState? = null,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    ScreenContentColumn(
        modifier = (modifier ?: Modifier).verticalScroll(scrollState ?: rememberScrollState()),
        horizontalAlignment = horizontalAlignment,
        content = content
    )
}

/**
 * ScreenContentScrollableColumn that reaches the sides of the screen.
 */
@Composable
fun ScreenContentScrollableColumnNoHorizontalPadding(
    modifier: Modifier? = null,
    scrollState: ScrollState? = null,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    ScreenContentColumnNoHorizontalPadding(
        modifier = (modifier ?: Modifier).verticalScroll(scrollState ?: rememberScrollState()),
        horizontalAlignment = horizontalAlignment,
        content = content
    )
}

/**
 * A screen's lazy content list, inset from the sides by the screen padding. topBar stays above the
 * list; header (or scrollableHeaderContent) and topContent scroll with it as its first items, and
 * bottomContent as its last.
 */
@Composable
fun ScreenContentLazyColumn(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    topBar: (@Composable () -> Unit)? = null,
    header: (@Composable () -> Unit)? = null,
    scrollableHeaderContent: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: LazyListScope.() -> Unit
) {
    Column(modifier = modifier.padding(horizontal = PaddingScreen)) {
        topBar?.invoke()
        LazyColumn(state = state) {
            header?.let { item { it() } }
            scrollableHeaderContent?.let { item { it() } }
            topContent?.let { item { it() } }
            content()
            bottomContent?.let { item { it() } }
        }
    }
}

/**
 * Keeps the screen on while this stays composed.
 */
@Composable
fun KeepScreenOnEffect() {
    val view = androidx.compose.ui.platform.LocalView.current
    androidx.compose.runtime.DisposableEffect(view) {
        view.keepScreenOn = true
        onDispose {
            view.keepScreenOn = false
        }
    }
}
