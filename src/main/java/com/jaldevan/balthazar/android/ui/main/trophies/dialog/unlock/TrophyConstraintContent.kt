/*
 * Composes the trophy-unlock dialog content inside a ConstraintLayoutScope: a bordered card and a
 * column holding the trophies row, a title and a message. On each composition it writes the
 * tracked state that ConstraintMeasurePolicy reads, resets the scope's references and creates two
 * of them. If the scope's helpers hash differs after composing, it schedules onHelpersChanged to
 * run after the composition is applied.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.jaldevan.R

class TrophyConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val trophiesToDisplay: List<Trophy>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Writes the state that ConstraintMeasurePolicy reads during measure. This ties this
        // content's composition to a re-measure.
        contentTracker.value = Unit
        val contentTrackerImpl = scope
        // The hash is taken before reset so it can be compared at the end of this composition.
        val helpers = contentTrackerImpl.getHelpersHashCode()
        // The references are cleared before createRefs, so each composition starts from a fresh
        // set instead of adding to the old one.
        contentTrackerImpl.reset()
        // Destructuring takes two references: titleRef for the card and headerRef for the column.
        val (titleRef, headerRef) = contentTrackerImpl.createRefs()
        CardView(
            modifier = with(contentTrackerImpl) {
                Modifier.padding(horizontal = paddingScreen).constrainAs(titleRef) {
                    constrainCardBlock()
                }
            },
            elevation = 0.dp,
            horizontalAlignment = Alignment.CenterHorizontally,
            border = BorderStroke(1.dp, Color.White),
            bgColor = Color.Transparent
        ) {
            cardContent()
        }
        Column(
            modifier = with(contentTrackerImpl) {
                Modifier.constrainAs(headerRef) {
                    constrainColumnBlock()
                }
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            RowTrophies(trophiesToDisplay)
            // The count picks the plural string and is also passed as its argument. For example, 3
            // trophies use the multiple title with 3, while 1 or 0 use the single title.
            val count = trophiesToDisplay.size
            val titleTxt = if(count > 1){
                stringResource(id = R.string.gaming_newTrophy_title_multiple, count)
            } else {
                stringResource(id = R.string.gaming_newTrophy_title_single,count)
            }

            Text(
                text = titleTxt,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, end = 40.dp, top = 60.dp),
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            val messageTxt = stringResource(id = R.string.gaming_newTrophy_message)
            Text(
                text = messageTxt,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, end = 40.dp, top = 50.dp, bottom = 50.dp),
                color = Color.White,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )

        }

        // A different hash means the helpers changed during this composition.
        if (contentTrackerImpl.getHelpersHashCode() != helpers) {
            // The callback runs only after a successful composition, never during it.
            SideEffect(onHelpersChanged)
        }
    }
}
