/*
 * Shows the referral screen and the list of friends already referred. The activity gets its view
 * model from ReferralViewModelsFactory, installs the composable content under a title, and then
 * asks the view model to load data. ReferralPresentationScreen observes the view model's LiveData
 * and draws nothing until a ReferralData value arrives. Each new value recomposes
 * ReferralPresentationColumn, which has two independent sections: the refer-a-friend card, shown
 * only when memberCode is non-empty, and the referred friends list, shown only when
 * referredFriends is non-empty. The share button's click is routed back to the view model's
 * onSponsorFriendButtonClicked.
 */
package com.jaldevan.balthazar.android.ui.referral.screens

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.referral.model.ReferralData
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageByUrlRoundedCorners
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontColor
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorCardBorder
import com.jaldevan.balthazar.android.ui.core.compose.theme.green
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBorder
import com.jaldevan.balthazar.android.ui.core.views.MultiDigitsCodeView
import com.jaldevan.balthazar.android.ui.referral.R as ReferralR

class ReferralPresentationActivity : BaseComposeActivity() {

    companion object {

        /**
         * Builds an explicit Intent with no extras, since the activity reads nothing from its
         * Intent.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, ReferralPresentationActivity::class.java)
        }

    }
    override fun isConnectedActivity() = true

    /**
     * The viewModels delegate creates the view model on first access and keeps it across
     * configuration changes, so the factory runs only when no instance is retained.
     */
    private val viewModel: ReferralPresentationViewModel by viewModels {
        ReferralViewModelsFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content is installed before loadData is called, so until the first value is posted
        // the screen shows only the title.
        setContentWithTitle(viewModel, getString(R.string.menuScreen_referral_title)) {
            ReferralPresentationScreen(viewModel)
        }
        // This runs on every onCreate, including after a rotation, so a retained view model
        // publishes the cached data again and then refetches it.
        viewModel.loadData()

    }
}

@Composable
fun ReferralPresentationScreen(viewModel: ReferralPresentationViewModel){
    // observeAsState yields null while the LiveData has no value, and the let then skips the whole
    // column.
    viewModel.dataState.observeAsState().value?.let { data ->
        ReferralPresentationColumn(data, viewModel::onSponsorFriendButtonClicked)
    }
}

@Composable
private fun ReferralPresentationColumn(
    data: ReferralData,
    onSponsorFriendButtonClicked: () -> Unit
) {

    ScreenContentScrollableColumn {

        //"REFER A FRIEND" card
        if (data.memberCode.isNullOrEmpty().not()){

            Spacer(Modifier.size(paddingLarge))

            SectionTitleText(data.referFriendsTitle.orEmpty())

            // The banner appears only when its URL is non-empty, and referFriendsBannerMediaId is
            // passed along as it is.
            if (!data.referFriendsBannerUrl.isNullOrEmpty()) {
                MediaImageByUrlRoundedCorners(
                    Modifier
                        .padding(bottom = paddingSmall)
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .cardBorder(),
                    data.referFriendsBannerMediaId,
                    data.referFriendsBannerUrl,
                )
            }

            CardCentered(modifier = Modifier.padding(top = paddingMedium, bottom = paddingMedium)) {

                // When there is no share title, both the title and its 30dp spacer are skipped, so
                // the code view starts at the top of the card.
                if (!data.referFriendsShareTitle.isNullOrEmpty()) {
                    TextTitle(
                        data.referFriendsShareTitle.orEmpty(), Modifier.padding(
                            top = paddingSmall
                        )
                    )

                    Spacer(Modifier.size(30.dp))
                }

                val context = LocalContext.current
                // The factory runs only once per view, so update pushes a later change to
                // memberCode into the existing MultiDigitsCodeView.
                AndroidView(factory = {
                        MultiDigitsCodeView(context).apply {
                            // MATCH_PARENT width lets the code view span the card, and
                            // WRAP_CONTENT lets its own content set the height.
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            setSmallAdaptiveDisplay(true)
                            setCode(data.memberCode!!, true)
                        } },
                    update = { it.setCode(data.memberCode!!, true) }
                )

                ThemedLargeButton(
                    label = data.referFriendsShareButton.orEmpty(),
                    onClick = onSponsorFriendButtonClicked,
                    modifier = Modifier.padding(top = 26.dp)
                )

                Text(
                    text = data.referFriendsMessage.orEmpty(),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 20.dp, bottom = paddingSmall)
                )
            }
        }

        //"FRIENDS WHO REFERRED TO BALTHAZAR" card
        if (data.referredFriends.isNotEmpty()){
            // The section title is shown even when referredFriendsTitle is null, as an empty title
            // with its padding.
            SectionTitleText(data.referredFriendsTitle.orEmpty())

            val preMessage = data.rewardMessagePreText
            val rewardText = data.rewardMessageTimeText
            val postMessage = data.rewardMessagePostText
            // The reward row needs all three parts. If any one is null or empty, the row and its
            // icon are skipped, but the friends list below still shows.
            if (!preMessage.isNullOrEmpty() && !rewardText.isNullOrEmpty() && !postMessage.isNullOrEmpty()) {
                CardRow(
                    modifier = Modifier.fillMaxWidth(),
                    contentVerticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painterResource(ReferralR.drawable.ic_indicator_school_ranking),
                        "",
                        Modifier
                            .padding(end = paddingMedium)
                            .fillMaxHeight(0.9f),
                        tint = AppTheme.themedIconColor,
                    )
                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // For example, pre "Earn", reward "1 month" and post "free" join to "Earn
                        // 1 month free". That full text, with rewardText as the placeholder and
                        // the themed component color, is passed to toAnnotatedStringFontColor.
                        val rewardMessageText = preMessage + " " + rewardText + " " + postMessage
                        val rewardMessageAnnotated = toAnnotatedStringFontColor(
                            fullText = rewardMessageText,
                            placeholder = rewardText,
                            color = AppTheme.themedComponentColor
                        )
                        Text(
                            rewardMessageAnnotated,
                            modifier = Modifier.padding(bottom = 6.dp),
                            fontSize = 15.sp,
                        )
                        // The end message is optional and appears in smaller type only when it is
                        // both non-null and non-empty.
                        data.rewardEndMessage?.let {
                            if (it.isNotEmpty()) {
                                Text(
                                    text = it,
                                    fontSize = 12.sp
                                )
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.size(paddingMedium))

            CardCentered {
                // Each row gets its zero-based index, which ReferredMemberRow shows as a one-based
                // rank.
                data.referredFriends.forEachIndexed{ index, referredFriend ->
                    ReferredMemberRow(index = index, name = referredFriend.name, avatarId = referredFriend.avatarId )

                    // Dividers go only between rows: with three friends, indices 0 and 1 get one
                    // and index 2, the lastIndex, does not.
                    if (index < data.referredFriends.lastIndex){
                        Divider(
                            thickness = 1.dp,
                            color = colorCardBorder
                        )
                    }
                }
            }

            Spacer(Modifier.size(paddingMedium))
        }
    }

}

@Composable
private fun ReferredMemberRow(index: Int, name: String?, avatarId: String?){
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth()
    ) {
        // Index 0 is displayed as "1", index 1 as "2", and so on.
        Text(
            text = (index +1).toString(),
            color = AppTheme.textLighterColor,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 28.dp)
        )
        // A non-empty avatarId loads that media; otherwise the generic user icon is drawn at the
        // same 36dp size, so rows stay aligned.
        if (avatarId.isNullOrEmpty().not()){
            MediaImage(modifier = Modifier.size(36.dp), mediaId= avatarId)
        } else {
            Icon(
                painterResource(ReferralR.drawable.ic_user),
                "",
                Modifier.size(36.dp),
                AppTheme.themedComponentColor
            )
        }
        // weight(1f) lets the name take all width left over, which pushes the check icon and
        // trailing spacer to the row's end.
        Text(
            text = name.orEmpty(),
            modifier = Modifier
                .padding(horizontal = paddingMedium, vertical = 22.dp)
                .weight(1f)
        )
        Icon(
            painterResource(ReferralR.drawable.check_white_rounded),
            "",
            Modifier.size(20.dp),
            green
        )
        Spacer(Modifier.padding(20.dp))
    }
}

/**
 * Both sections use this for their headings, so they share the same medium-top and large-bottom
 * spacing.
 */
@Composable
fun SectionTitleText(label:String){
    TextTitle(
        label, Modifier.padding(
            top = paddingMedium,
            bottom = paddingLarge
        )
    )
}
