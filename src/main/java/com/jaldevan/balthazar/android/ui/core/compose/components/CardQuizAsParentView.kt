/*
 * Renders a quiz card with three stacked parts: an uppercased title, a message, and a single
 * action button, with a drawable image drawn over the card's bottom-end corner. The image width
 * sets the layout. The message row and the button both take right-hand padding derived from
 * imageWidthInDp, which keeps them clear of the picture. The only interaction is the button, which
 * receives onCardClicked. buttonActionState matters only when btnWithLoader selects the loader
 * button.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.model.User

/**
 * imageWidthInDp must stay at 10 or above, since the message row's end padding is imageWidthInDp
 * minus 10 and Compose padding rejects negative values. With the default of 110, the message
 * reserves 100dp on the right and the button reserves 130dp.
 */
@Composable
fun CardQuizAsParent(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    buttonLabel: String,
    @DrawableRes iconResId: Int,
    imageWidthInDp: Int = 110,
    border: BorderStroke? = null,
    btnWithLoader: Boolean,
    onCardClicked: () -> Unit,
    buttonActionState: RemoteDataState<User?>?
) {
    // The upper part of the card uses the alternate light color, while the button band below
    // paints its own cardBackgroundColor, so the card shows two tones.
    val bgColor = AppTheme.alternateLightColor
    // The first argument is passed as null. The Image after the Column uses
    // align(Alignment.BottomEnd), so it sits on top of the column rather than below it. Because
    // its end and bottom padding are applied after width, they fall inside the image's width, so
    // the drawn picture is 20dp narrower than imageWidthInDp and sits 55dp above the bottom edge.
    CardBox(
        null,
        modifier =
            modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        border = border,
        cardBackgroundColor = bgColor,
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Kotlin's uppercase() is locale-invariant, so the title's casing does not change
                // with the device language.
                Text(
                    text = title.uppercase(),
                    modifier =
                        Modifier
                            .padding(
                                start = 20.dp,
                                top = 18.dp,
                                bottom = 11.dp,
                                end = 40.dp
                            ),
                    color = AppTheme.alternateColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )

                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                bottom = 14.dp,
                                end = (imageWidthInDp - 10).dp // to not overlap the image
                            ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f, true) makes the message fill whatever width is left in the row
                    // after the reserved end padding, so a long message wraps instead of running
                    // under the image.
                    TextI18NWithStrongAsExtraBold(
                        text = message,
                        modifier =
                            Modifier
                                .padding(start = 20.dp, end = 12.dp, bottom = 5.dp)
                                .weight(1f, true),
                        color = colorTextDefault,
                        fontSize = 16.sp
                    )
                }

                // The 18dp spacers above and below the button give this band its height. The
                // button's end padding of imageWidthInDp plus 20 keeps it 30dp further from the
                // right edge than the message.
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(AppTheme.cardBackgroundColor),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.size(18.dp))
                    // Only the loader variant receives buttonActionState. When btnWithLoader is
                    // false the state is ignored, whether it is null or not.
                    if (btnWithLoader) {
                        GamingCircularProgressButton(
                            modifier =
                                Modifier
                                    .padding(
                                        start = 16.dp,
                                        end = (imageWidthInDp + 20).dp // to not overlap the image
                                    ),
                            label = buttonLabel,
                            onClick = onCardClicked,
                            state = buttonActionState,
                        )
                    } else {
                        AlternateColorIntermediateButon(
                            modifier =
                                Modifier
                                    .padding(
                                        start = 16.dp,
                                        end = (imageWidthInDp + 20).dp // to not overlap the image
                                    ),
                            label = buttonLabel,
                            onClick = onCardClicked,
                        )
                    }
                    Spacer(modifier = Modifier.size(18.dp))
                }
            }

            Image(
                painter = painterResource(iconResId),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier =
                    Modifier
                        .width(imageWidthInDp.dp)
                        .align(Alignment.BottomEnd)
                        .padding(
                            end = 20.dp,
                            bottom = 55.dp
                        )
            )
        }
    )
}
