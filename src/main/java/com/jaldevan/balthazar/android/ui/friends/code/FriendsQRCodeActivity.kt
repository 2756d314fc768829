/*
 * Shows the signed-in user's friend QR code screen. The activity gets its view model from
 * FriendsViewModelsFactory and sets FriendsQRCodeScreen as its titled content. On first
 * composition the screen asks the view model to load data and observes its common states. It then
 * draws the avatar, name and email from the current uiState, and draws nothing while that state is
 * null. When a share link exists, the QR code stays invisible until its onQRCodeReady callback
 * sets showQRCode; the code then fades in and the message under it scales and fades in.
 */
package com.jaldevan.balthazar.android.ui.friends.code

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.friends.FriendsViewModelsFactory
import com.jaldevan.jaldevan.R
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations

class FriendsQRCodeActivity : BaseComposeActivity() {

    companion object {
        /**
         * The intent carries no extras, so the screen takes all its data from the view model
         * rather than from the caller.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, FriendsQRCodeActivity::class.java)
        }
    }

    /**
     * The view model is created lazily on first access and is kept in the activity's
     * ViewModelStore, so it outlives configuration changes.
     */
    private val viewModel: FriendsQRCodeViewModel by viewModels { FriendsViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(
            viewModel = viewModel,
            title = getLabel(R.string.friends_addScreen_title)
        ) {
            FriendsQRCodeScreen(viewModel)
        }
    }
}

@Composable
fun FriendsQRCodeScreen(
    viewModel: FriendsQRCodeViewModel,
) {
    // Keyed on Unit, this runs loadData once per composition rather than on every recomposition. A
    // recreated activity builds a new composition, so it loads again.
    LaunchedEffect(Unit) {
        viewModel.loadData()
    }
    observeCommonStates(viewModel)
    // This is remembered, not saved, so it starts false in every new composition and the QR code
    // starts hidden. In this file it is only ever set to true.
    var showQRCode by remember { mutableStateOf(false) }
    // Alpha animates from 0 to 1 over 1000 ms after showQRCode turns true. Since the flag is never
    // reset here, it never animates back.
    val alpha: Float by animateFloatAsState(
        targetValue = if (showQRCode) 1f else 0f,
        animationSpec = tween(1000), label = "alpha",
    )

    // While uiState holds null the whole card is skipped, so only common states observed above can
    // show anything.
    viewModel.uiState.value?.run {
        ScreenContentScrollableColumn {
            CardView(
                modifier = Modifier
                    .padding(top = paddingScreen)
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 520.dp),
                contentHorizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The spread operator passes the one-element array as the vararg of
                    // transformations.
                    MediaImage(
                        modifier = Modifier
                            .size(90.dp)
                            .padding(top = paddingMedium, bottom = 6.dp),
                        mediaId = this@run.userAvatarId,
                        picassoTransformations = *arrayOf(ImageTransformations.cropCircleTransformation())
                    )
                    // orEmpty turns a null name into blank text, so the layout keeps its place.
                    Text(text = this@run.userName.orEmpty(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text(text = this@run.userEmail.orEmpty(), fontSize = 14.sp, color = AppTheme.textLighterColor)
                }
                // With a null or blank link, both the QR code and its message are left out. The
                // fixed bottom spacer below still adds 40 dp.
                if (userShareLink.isNullOrBlank().not()) {
                    // The QR code fades in once it has been generated
                    QRCodeWithLogo(
                        modifier = Modifier
                            .padding(top = 30.dp, bottom = 45.dp)
                            .graphicsLayer(alpha = alpha),
                        url = this@run.userShareLink.orEmpty(),
                        logoDrawable = LocalContext.current.getDrawable(R.mipmap.ic_launcher_foreground),
                        qrCodeSizeDp = 180.dp,
                        logoSizeRatio = 0.4f,
                        onQRCodeReady = { showQRCode = true }
                    )
                    // The message under the QR code scales and fades in once showQRCode becomes
                    // true.
                    AnimatedVisibility(
                        visible = showQRCode,
                        enter = scaleIn(tween(500)) + fadeIn(tween(500)),
                        content = qrMessageContent
                    )
                }
                Spacer(Modifier.size(40.dp))
            }
        }
    }
}
