/*
 * Draws one row of a lazy list of sponsor infos that belong to a single domain. It reads the
 * element at the index and checks whether that domain and element pair is selected. It then shows
 * the item view with a handler bound to the domain, followed by a 20 dp gap.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.postProfiling

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo

class ItemContent(
    private val items: List<*>,
    private val selectedItems: Set<Pair<String, SponsorInfo>>,
    private val domainTitle: String,
    private val onSponsorInfoSelectionChanged: (sponsorInfo: SponsorInfo, domainTitle: String, selected: Boolean) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Every element must be a SponsorInfo, or the cast throws. An index outside the list also
        // throws.
        val item = items[index] as SponsorInfo
        // Selection is matched per domain, so the same sponsor selected under another domain title
        // shows as unselected here.
        val isSelected = selectedItems.contains(domainTitle to item)

        // A new handler is built only when the callback or the domain title changes, so
        // recompositions reuse the same instance.
        val handler = remember(onSponsorInfoSelectionChanged, domainTitle) {
            SponsorSelectionChangedHandler(onSponsorInfoSelectionChanged, domainTitle)
        }

        ProfilingSchoolBasketItemView(
            item = item,
            onSelectionChanged = handler,
            isSelected = isSelected,
        )

        Spacer(modifier = Modifier.size(20.dp))
    }
}
