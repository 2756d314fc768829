package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVerticalWithMediaIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

@Composable
private fun SectionBlackButtons(
    buttons: List<Triple<MyAccountButtonType, String, Int>>,
    onButtonClicked: (MyAccountButtonType) -> Unit,
    aboutCategories: List<CategoryWithIcon>,
    onAboutButtonClicked: (Category?) -> Unit
) {
    // Buttons are laid out two per row, so 5 buttons give rows of 2, 2 and 1. With weight(1f), a
    // lone last button spans the full width.
    buttons.chunked(2).forEach { chunk ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(vertical = paddingSmall),
            horizontalArrangement = Arrangement.spacedBy(paddingMedium),
            verticalAlignment = Alignment.Top
        ) {
            // The row height is IntrinsicSize.Min and each button fills that height, so both
            // buttons in a row take the taller one's height, and never less than 72.dp.
            chunk.forEach { button ->
                val modifier = Modifier
                    .defaultMinSize(minHeight = 72.dp)
                    .weight(1f)
                    .fillMaxHeight()
                if (button.first == MyAccountButtonType.ABOUT) {
                    // For ABOUT buttons the third value is an index into aboutCategories
                    val categoryWithIcon = aboutCategories.getOrNull(button.third)
                    // An index outside aboutCategories gives null here, so the button shows no
                    // media and its click passes null to onAboutButtonClicked.
                    val categoryIconId = categoryWithIcon?.icon?.media?.id
                    // The click lambda is remembered against the callback and the looked-up
                    // category, so it is rebuilt only when either changes.
                    ButtonVerticalWithMediaIcon(
                        modifier = modifier,
                        media = categoryIconId,
                        label = button.second,
                        onButtonClicked = remember(onAboutButtonClicked, categoryWithIcon) {
                            { onAboutButtonClicked(categoryWithIcon?.category) }
                        }
                    )
                } else {
                    // For every type other than ABOUT, the third value is a drawable resource id.
                    ButtonVertical(
                        modifier = modifier,
                        iconResourceId = button.third,
                        label = button.second,
                        onButtonClicked = remember(onButtonClicked, button) { { onButtonClicked(button.first) } }
                    )
                }
            }
        }
    }
}

@Composable
private fun BottomButton(
    label: String,
    iconResourceId: Int,
    type: MyAccountButtonType,
    onButtonClicked: (MyAccountButtonType) -> Unit
) {
    CardRow(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        onClick = remember(onButtonClicked, type) { { onButtonClicked(type) } }
    ) {
        // The icon gets no content description; the label text beside it names the action.
        Icon(
            painter = painterResource(id = iconResourceId),
            contentDescription = null,
            modifier = Modifier.size(34.dp),
            tint = AppTheme.themedComponentColor
        )
        Spacer(modifier = Modifier.size(27.dp))
        Text(
            text = label,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
