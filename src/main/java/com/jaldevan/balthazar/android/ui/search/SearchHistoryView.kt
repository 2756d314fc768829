/*
 * Shows a list of past search queries as a titled column of rows, and shows nothing when the list
 * is empty. Each row reports back through two callbacks: tapping the row passes its query to
 * onQueryClick, and tapping its close icon passes the query to onRemoveQuery. The view holds no
 * state of its own beyond scroll position, so the caller must supply an updated list for a removal
 * to show.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp

/**
 * bottomPadding is a pixel count that becomes dp space under the last row; the callbacks receive
 * the query text exactly as it appears in queries.
 */
@Composable
fun SearchHistoryView(bottomPadding: Int, queries: List<String>, onRemoveQuery:(value:String)->Unit,onQueryClick:(value:String)->Unit) {
    // Read once per composition and captured by every row's click handler.
    val focusManager = LocalFocusManager.current

    // With an empty list nothing is laid out, not even the title.
    if(queries.isNotEmpty()) {
        Column(modifier = Modifier
            .padding(horizontal = paddingScreen)
            .fillMaxWidth()) {
            Text(
                text = stringResource(id = com.jaldevan.jaldevan.R.string.searchScreen_history_title),
                modifier = Modifier.padding(vertical = 12.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

            // Only the rows scroll; the title above stays in place.
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                queries.forEachIndexed {_, query ->
                    Row(modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp)
                            .clickable {
                                // Focus is cleared before the callback, so whatever held focus
                                // gives it up once a past query is picked.
                                focusManager.clearFocus()
                                onQueryClick(query)
                            },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        Image(
                            painter = painterResource(id = R.drawable.ic_timer),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .padding(8.dp),
                            contentScale = ContentScale.Fit,
                            colorFilter = ColorFilter.tint(colorResource(id = R.color.greyish_four))
                        )

                        // Weight 1f gives the text all the width left after the two 40 dp icons,
                        // keeping the close icon at the row's end even for long queries.
                        Text(
                            text = query,
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 12.dp),
                            color = colorResource(id = R.color.greyish_four),
                            fontSize = 18.sp,
                            textAlign = TextAlign.Start,
                        )

                        // This icon has its own clickable, so a tap on it is handled here and does
                        // not also fire the row's onQueryClick.
                        Image(
                            painter = painterResource(id = R.drawable.ic_close_white_24dp),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .padding(8.dp)
                                .clickable {
                                    onRemoveQuery(query)
                                },
                            contentScale = ContentScale.Fit,
                            colorFilter = ColorFilter.tint(colorResource(id = R.color.greyish_four))
                        )

                    }
                }
                // Placed inside the scrolling column after the rows, so this space scrolls with
                // the list and lets the last rows move up by bottomPadding.
                Spacer(modifier = Modifier.height(pxToDp(bottomPadding)))
            }
        }
    }
}
