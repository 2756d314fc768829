/*
 * Renders a full-width clickable row with a customer's baseline text on the start side and their
 * media image on the end side. The text colour comes from a flag, and the text style is built from
 * the ambient style plus optional caller overrides. The image is kept within a fixed maximum width
 * inside a rounded white frame.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx

/**
 * The default for text reads customerInfo, so an explicit text argument replaces the baseline. If
 * both customerInfo and text are null, the row shows an empty string.
 */
@Composable
fun CustomerBannerView(
    modifier: Modifier = Modifier,
    customerInfo: CustomerInfo?,
    text: String? = customerInfo?.baseline,
    withTextColorWhite: Boolean = false,
    baselineTextStyle: TextStyle? = null,
    onClicked: () -> Unit,
) {
    // White is used only when the flag is true; otherwise the theme's lighter text colour applies.
    val textColor = if(withTextColorWhite) Color.White else AppTheme.textLighterColor

    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClicked() }
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Because merge comes after copy, any field set in baselineTextStyle overrides the colour,
        // size and alignment set here. A null baselineTextStyle leaves them unchanged.
        val textStyle = LocalTextStyle.current
            .copy(
                color = textColor,
                fontSize = 15.sp,
                textAlign = TextAlign.Start
            )
            .merge(baselineTextStyle)

        // weight(1f) gives the text whatever width the image and spacer leave, so long text wraps,
        // up to three lines, instead of pushing the image out.
        Text(
            text = text ?: "",
            modifier = Modifier
                .weight(1f)
                .padding(start = 20.dp, end = 20.dp),
            textAlign = TextAlign.Start,
            maxLines = 3,
            style = textStyle
        )
        // Padding comes after background, so the image sits 6dp inside the white rounded area.
        MediaImage(
            mediaId = customerInfo?.mediaId,
            imageScaleType = ImageView.ScaleType.CENTER_INSIDE,
            modifier = Modifier
                .widthIn(max = 140.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(Color.White)
                .padding(6.dp),
            resizeToTargetHeight = getAsPx(60)
        )

        // Adds an 8dp gap after the image, on top of the row's own horizontal padding.
        Spacer(modifier = Modifier.size(8.dp))
    }
}

@Preview(showBackground = true)
@Composable
private fun CustomerBannerViewPreview() {
    // The preview passes no mediaId, so MediaImage receives null.
    CustomerBannerView(
        modifier = Modifier.fillMaxWidth(),
        customerInfo = CustomerInfo(id = "xyz", baseline = "Ce programme vous est proposé par la Marine nationale"),
        onClicked = { }
    )
}
