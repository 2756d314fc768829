/*
 * Shows the gaming levels screen. The activity builds its view model with GamingViewModelsFactory,
 * sets the Compose content and then asks the view model to load data. GamingLevelsScreen observes
 * the view model's data and network-error LiveData and shows a loader until data arrives. It then
 * stacks an optional connectivity warning, an unlock banner, the XP header, the column titles and
 * a LazyColumn of levels. RowLevel draws each level, taking its colors and heights from whether
 * the level is reached, current or special, and hands the bonus icons to CardBonusesForLevel. The
 * titles and rows share the 0.3/0.7 and 0.5/0.5 weights, so their columns line up.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.levels

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.gaming.screens.GamingViewModelsFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageGrayScaled
import com.jaldevan.balthazar.android.ui.core.compose.components.RedLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumnNoHorizontalPadding
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontBold
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontBoldItalicAndColor
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorFilterGrayScale
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.getNonScaledSp
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.formatted
import com.jaldevan.balthazar.android.ui.gaming.R as GamingR
import com.jaldevan.balthazar.android.ui.gaming.screens.streak.NoConnectivityWarning
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBanner
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource

class GamingLevelsActivity : BaseComposeActivity(), ColorableContext {

    companion object {
        /**
         * Builds a plain explicit intent with no extras; the activity reads none and gets
         * everything through its view model in onCreate.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, GamingLevelsActivity::class.java)
        }
    }

    /**
     * Computed once, on first read, by passing null and AppThemeManager's alternate color code to
     * initCustomColor.
     */
    override val customColorCode: String? by lazy { initCustomColor(null, AppThemeManager.getAlternateColorCode()) }
    override fun isConnectedActivity() = true
    /**
     * Created by the viewModels delegate on first access using GamingViewModelsFactory, and kept
     * across configuration changes as androidx view models are.
     */
    private val viewModel: GamingLevelsViewModel by viewModels {
        GamingViewModelsFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshToolbarAndStatusBarColor(this, null)
        setContentWithTitle(
            viewModel,
            getString(R.string.gaming_gamingRoomScreen_title)
        ) {
            GamingLevelsScreen(viewModel)
        }
        // Called after the content is set, so the first composition sees null data and shows
        // ScreenLoading until dataState is filled. This call runs again each time the activity is
        // recreated.
        viewModel.loadData()
    }
}

/**
 * Fixed palette for level states. The circle and vertical line switch between the reached and
 * not-reached colors, and the premium column has separate shades for normal and special levels,
 * each reached or not.
 */
private val ColorLevelNotReached = Color(0xFFC4C4C4)
private val ColorXPNotReached = Color(0xFF636363)
private val ColorLevelReached = Color(0xFF4AE2C4)
private val ColorPremiumText = Color(0xFFC08E6B)
private val ColorPremiumColumn = Color(0xFFFDF5ED)
private val ColorPremiumColumnNotReached = Color(0xFFF7F7F7)
private val ColorPremiumSpecialColumnNotReached = Color(0xFF414141)
private val ColorPremiumSpecialColumnReached = Color(0xFF4E2C8B)
/**
 * A level with a member count uses the taller height. RowLevel splits either height in half to
 * place the line segments, giving 51dp halves for 102dp and 68dp halves for 136dp.
 */
private val HeightLevelRow = 102.dp
private val HeightLevelRowSpecial = 136.dp
private val WidthLevelVerticalLine = 5.dp

/**
 * Renders the whole screen from two LiveData streams and recomposes whenever dataState or
 * refreshDataNetworkErrorState emits.
 */
@Composable
fun GamingLevelsScreen(viewModel: GamingLevelsViewModel) {
    val data: GamingLevelsUIData? by viewModel.dataState.observeAsState()
    val networkError: Error? by viewModel.refreshDataNetworkErrorState.observeAsState()
    // Null data means nothing has loaded yet, so only the loader is drawn. The early return comes
    // before the list state is remembered.
    if (data == null) {
        ScreenLoading()
        return
    }
    // The initial scroll puts index userCurrentLevel - 1 first: level 5 opens at index 4, which is
    // that level's row when levels are numbered from 1 without gaps. The index only counts when
    // the state is first remembered, so later data changes do not re-scroll.
    data?.let { levelsData ->
        val listState =
            rememberLazyListState(initialFirstVisibleItemIndex = maxOf(levelsData.userCurrentLevel - 1))
        // The warning sits above the levels and shows only while a network error is set; its
        // reload button calls loadData again.
        ScreenContentColumnNoHorizontalPadding {
            //No connectivity warning
            networkError?.let {networkErrorState ->
                NoConnectivityWarning(error = networkErrorState, onReloadButtonClicked = viewModel::loadData)
            }
            //Levels
            Column(
                modifier = Modifier.padding(horizontal = paddingMedium, vertical = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The banner is tagged with the GAMING_LEVELS source and uses the same diamond
                // drawable as the premium marker further down.
                NomadPlusUnlockBanner(
                    location = NomadPlusUnlockBannerSource.GAMING_LEVELS,
                    iconResourceId = GamingR.drawable.ic_nomadplus_diamant,
                    cardModifier = Modifier.padding(top = paddingMedium)
                )
                // Passes the nullable XP values unchanged, and HeaderXPAndNextLevel decides what
                // to hide. The revisions handler goes in positionally as the fifth argument.
                HeaderXPAndNextLevel(
                    modifier = Modifier.padding(start = paddingMedium, top = 2.dp, end = paddingMedium),
                    userCurrentXP = levelsData.userCurrentXP,
                    userRemaningXPToNextLevel = levelsData.userRemaningXPToNextLevel, userNextLevel = levelsData.userNextLevel,
                    viewModel::onRevisionsButtonClicked
                )
                Spacer(Modifier.size(paddingMedium))
                //Main content
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    // The column titles use the same 0.3/0.7 split as each RowLevel, so the levels
                    // title sits over the circles and the card sits over the bonus cards.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = paddingMedium, bottom = 5.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            modifier = Modifier.weight(0.3f),
                            text = stringResource(CoreR.string.gaming_levelsScreen_levels_column_title),
                            fontSize = 17.getNonScaledSp(),
                            fontWeight = FontWeight.Bold
                        )
                        CardRow(
                            modifier = Modifier
                                .weight(0.7f)
                                .height(40.dp),
                            contentVerticalAlignment = Alignment.CenterVertically,
                            contentHorizontalArrangment = Arrangement.Center
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = paddingSmall),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // These two 0.5 halves match the 0.5 weight in
                                // CardBonusesForLevel, so the free and premium titles sit above
                                // their icon columns.
                                Column(
                                    modifier = Modifier.weight(0.5f).fillMaxHeight(),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = stringResource(id = CoreR.string.gaming_levelsScreen_levels_column_freeUsers),
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                                Column(
                                    modifier = Modifier
                                        .weight(0.5f)
                                        .background(ColorPremiumColumn, RoundedCornerShape(12.dp))
                                        .fillMaxHeight(),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = stringResource(id = CoreR.string.gaming_levelsScreen_levels_column_premiumUsers),
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = ColorPremiumText
                                    )
                                }
                            }
                        }
                    }
                    //Nomad+ icon
                    Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // Drawn after the title row inside the same Box, so it overlays that row.
                        // 0.65 equals 0.3 + 0.7 × 0.5, where the premium half starts, so the
                        // diamond is centered over the premium title (the card's inner padding
                        // aside).
                        Spacer(modifier = Modifier.weight(0.65f))
                        Box(modifier = Modifier.weight(0.35f), contentAlignment = Alignment.TopCenter) {
                            Image(
                                painter = painterResource(id = GamingR.drawable.ic_nomadplus_diamant),
                                contentDescription = null, modifier = Modifier.size(24.dp)
                            )
                        }
                    }
                }
                // Uses the listState remembered above, so the opening scroll to the current level
                // applies to this list.
                LazyColumn(state = listState) {
                    val availableLevels = levelsData.availableLevels
                    // Keys are "level-" plus the level number. Compose requires unique keys, so
                    // two entries with the same number would fail. Keying by level keeps each
                    // row's state tied to its level when the list changes.
                    itemsIndexed(availableLevels, key = { _, levelItem -> "level-${levelItem.level}" }) { index, uiLevel ->
                        val isLevelReachedByUser = uiLevel.level <= levelsData.userCurrentLevel
                        // XP shown on a row: for levels below the current one, the gap to the next
                        // level's threshold; for the current and higher levels, the user's XP
                        // minus this threshold; negatives become 0, which RowLevel hides. Example:
                        // thresholds 0, 100, 250, 400 and user at level 3 with 300 XP give 100,
                        // 150, 50, then 0 for level 4. A past level with no following entry yields
                        // 0 - xp, so 0; null XP counts as 0.
                        val xpForLevel: Int =
                            if (uiLevel.level < levelsData.userCurrentLevel) ((availableLevels.getOrNull(index + 1)?.xp ?: 0) - uiLevel.xp).coerceAtLeast(0)
                            else ((levelsData.userCurrentXP ?: 0) - uiLevel.xp).coerceAtLeast(0)
                        // True only for the final list position, whatever its level number.
                        // RowLevel uses it to end the vertical line and to pick the max-level icon
                        // and text.
                        val isLastLevel = index == availableLevels.size - 1
                        RowLevel(
                            level = uiLevel.level, xpForLevel = xpForLevel,
                            userCurrentLevel = levelsData.userCurrentLevel, isLevelReachedByUser = isLevelReachedByUser,
                            isLastLevel = isLastLevel, membersCountForLevel = uiLevel.membersCountForLevel,
                            freeBonuses = uiLevel.freeBonuses,
                            premiumBonuses = uiLevel.premiumBonuses
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stacks the XP total, an optional sentence about XP to the next level, and the revisions button.
 * The sentence appears only when both remaining XP and next level are non-null; the XP row and the
 * button always render.
 */
@Composable
fun HeaderXPAndNextLevel(
    modifier: Modifier,
    userCurrentXP: Int?,
    userRemaningXPToNextLevel: Int?,
    userNextLevel: Int?,
    onRevisionsButtonClicked: () -> Unit
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Spacer(Modifier.size(10.dp))
        //XP indicator
        TextXPLevel(modifier = Modifier.fillMaxWidth(), xp = userCurrentXP)
        //Next level indicator
        if (userRemaningXPToNextLevel != null && userNextLevel != null) {
            // The formatted XP phrase is built first because it is used twice: it is inserted into
            // the sentence, then passed again with colorRedButton to mark that part.
            val xp = stringResource(id = CoreR.string.gaming_xp, userRemaningXPToNextLevel.formatted())
            val text = toAnnotatedStringFontBoldItalicAndColor(
                stringResource(
                    id = CoreR.string.gaming_levelsScreen_xpToNextLevel_text, xp, userNextLevel
                ), xp, colorRedButton
            )
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp, bottom = 8.dp),
                text = text,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
        //Revisions button
        RedLargeButton(
            buttonText = stringResource(id = CoreR.string.gaming_levelsScreen_xpToNextLevel_button),
            onButtonClicked = onRevisionsButtonClicked
        )
    }
}

/**
 * Shows the formatted XP followed by the XP icon; null XP leaves the text empty but still draws
 * the icon.
 */
@Composable
private fun TextXPLevel(modifier: Modifier = Modifier, xp: Int?) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = xp?.formatted() ?: "",
            color = AppTheme.themedComponentColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        Image(
            painter = painterResource(id = GamingR.drawable.ic_gaming_xp),
            contentDescription = stringResource(id = CoreR.string.gaming_xp),
            modifier = Modifier
                .width(32.dp)
                .padding(start = 4.dp, top = 0.dp)
        )
    }
}


/**
 * Draws one level. The left part holds the line segments, the numbered circle and the XP earned
 * for the level; the right part holds a card of free and premium bonuses, plus a member-count line
 * on special levels. A non-null membersCountForLevel makes a level special, which brings taller
 * heights, a shadowed borderless card and the special premium colors.
 */
@Composable
internal fun RowLevel(
    level: Int,
    xpForLevel: Int,
    userCurrentLevel: Int,
    isLevelReachedByUser: Boolean,
    isLastLevel: Boolean,
    membersCountForLevel: Long?,
    freeBonuses: List<UIGamingBonusForLevel>,
    premiumBonuses: List<UIGamingBonusForLevel>
) {
    val context = LocalContext.current
    // Only the current level takes the user's theme color from AppThemeManager; every other level
    // uses the fixed reached or not-reached color.
    val userComposeColor = AppThemeManager.getComposeColorForContext(context)
    val specialLevel = membersCountForLevel != null
    val levelColor = if (userCurrentLevel == level) userComposeColor else if (isLevelReachedByUser) ColorLevelReached else ColorLevelNotReached
    val lineColor = if (isLevelReachedByUser) ColorLevelReached else ColorLevelNotReached
    // Paints the segment below the circle, the one pushed down by half the row. On the current
    // level it is the not-reached color, so the line changes color right under the user's circle;
    // on lower reached levels both halves use the reached color.
    val topLineColor = if (userCurrentLevel == level) ColorLevelNotReached else if (isLevelReachedByUser) ColorLevelReached else ColorLevelNotReached
    val xpColor = if (!isLevelReachedByUser) ColorXPNotReached else userComposeColor
    // Four cases: reached normal gives ColorPremiumColumn, reached special gives
    // ColorPremiumSpecialColumnReached, unreached special gives
    // ColorPremiumSpecialColumnNotReached, and unreached normal gives
    // ColorPremiumColumnNotReached.
    val backgroundPremiumColumnColor = if (isLevelReachedByUser && !specialLevel) ColorPremiumColumn
                                        else if (isLevelReachedByUser && specialLevel) ColorPremiumSpecialColumnReached
                                        else if (!isLevelReachedByUser && specialLevel) ColorPremiumSpecialColumnNotReached
                                        else ColorPremiumColumnNotReached
    val heightRow = if (specialLevel) HeightLevelRowSpecial else HeightLevelRow
    // Half the row height, e.g. 51dp of 102dp. Each line segment is this tall: the upper one
    // starts at the top and the lower one is padded down by the same amount.
    val heightRowHalf = heightRow / 2f

    Row(modifier= Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // Left 0.3 part. Level 1 is checked before isLastLevel, so a list whose only level is 1
        // draws just the lower segment, while middle rows draw both halves. The circle has a fixed
        // 35dp top offset and 35dp size, so it spans 35 to 70dp whatever the row height.
        Row(modifier= Modifier.weight(0.3f).fillMaxHeight(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
            //Vertical line and the circled level
            Box(modifier = Modifier.height(heightRow), contentAlignment = Alignment.TopCenter) {
                //Vertical line
                if (level == 1) {
                    //Vertical line below the circle of the first Level
                    Box(modifier = Modifier
                        .padding(top = heightRowHalf)
                        .height(heightRowHalf)
                        .width(WidthLevelVerticalLine)
                        .background(topLineColor))
                } else if (isLastLevel) {
                    //Vertical line above the circle of the last Level
                    Box(modifier = Modifier
                        .height(heightRowHalf)
                        .width(WidthLevelVerticalLine)
                        .background(lineColor))
                } else {
                    Box(modifier = Modifier
                        .height(heightRowHalf)
                        .width(WidthLevelVerticalLine)
                        .background(lineColor))
                    Box(modifier = Modifier
                        .padding(top = heightRowHalf)
                        .height(heightRowHalf)
                        .width(WidthLevelVerticalLine)
                        .background(topLineColor))
                }
                //Indicator level circle
                Box(modifier = Modifier
                    .padding(top = 35.dp)
                    .size(35.dp)
                    .background(color = levelColor, shape = CircleShape),
                    contentAlignment = Alignment.Center) {
                    if (isLevelReachedByUser) {
                        Text(text = level.toString(), color= Color.White, fontSize = 14.getNonScaledSp(), textAlign = TextAlign.Center)
                    } else {
                        Text(text = level.toString(), color= Color.White, fontSize = 14.getNonScaledSp(), textAlign = TextAlign.Center)
                    }
                }
            }
            //XP
            if(xpForLevel > 0) {
                // Shown only when xpForLevel is positive, so rows clamped to 0 have no XP label.
                // Reached levels use the user color and an unfiltered icon; unreached ones use
                // ColorXPNotReached and colorFilterGrayScale.
                Column(
                    modifier = Modifier
                        .height(heightRow)
                        .padding(start = 12.dp, top = 32.dp, end = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Turning off font padding and trimming the line height at both ends keeps the
                    // number close to the icon below it.
                    Text(
                        text = xpForLevel.formatted(),
                        color = xpColor,
                        style = TextStyle(fontSize = 13.getNonScaledSp(), fontWeight = FontWeight.Bold, fontFamily = appFontFamily,
                            platformStyle = PlatformTextStyle(includeFontPadding = false),
                            lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Bottom, LineHeightStyle.Trim.Both))
                    )
                    Image(
                        painter = painterResource(id = GamingR.drawable.ic_gaming_xp),
                        contentDescription = stringResource(id = CoreR.string.gaming_xp),
                        modifier = Modifier.width(22.dp),
                        colorFilter = if (isLevelReachedByUser) null else colorFilterGrayScale
                    )
                }
            }
        }
        //Free and premium values
        //Set correct height for the row
            val heightPremiumRow = if(membersCountForLevel != null) 110.dp else 80.dp
            // Right 0.7 part. It is 110dp on special levels, leaving room under the 80dp card for
            // the member-count line, and otherwise exactly the 80dp card height. It is centered
            // vertically against the taller left side (136dp or 102dp).
            Column(
                modifier = Modifier.weight(0.7f).height(heightPremiumRow).align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Special cards get 3dp top padding and a 3dp shadow and, through borderStroke, no
                // border; normal cards keep AppTheme.cardBorder and have no shadow.
                val modifierRow = Modifier
                    .height(80.dp)
                    .let {
                        if (specialLevel) {
                            it.padding(top = 3.dp).shadow(elevation = 3.dp, shape = AppTheme.cardShape)
                        } else it
                    }
                val borderStroke = if(specialLevel) null else AppTheme.cardBorder
                // The first call is the free column with no background, the second the premium
                // column on backgroundPremiumColumnColor; each takes half the card through its 0.5
                // weight.
                CardRow(
                    modifier = modifierRow,
                    border = borderStroke,
                ) {
                    // ---- FREE COLUMN ----
                    CardBonusesForLevel(modifier = Modifier, freeBonuses)
                    // ---- PREMIUM COLUMN ----
                    CardBonusesForLevel(modifier = Modifier.background(color = backgroundPremiumColumnColor), premiumBonuses)
                }

                //Members count if the level is a special one
                if(membersCountForLevel != null) {
                    Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Bottom) {
                        // membersCountForLevel is non-null in this branch. The last level gets the
                        // max-level icon and text, and other special levels get the special ones.
                        val diamondId: Int = if (isLastLevel) GamingR.drawable.ic_gaming_level_max else GamingR.drawable.ic_gaming_level_special
                        Image(painter = painterResource(id = diamondId), contentDescription = null, Modifier
                            .height(16.dp)
                            .padding(end=4.dp)
                        )
                        val memberCount = membersCountForLevel
                        // The plural string is used only above 1, so counts of 0 and 1 both use
                        // the singular form.
                        val membersCountStr = if (memberCount > 1) stringResource(id = CoreR.string.common_memberCount_plural, memberCount) else stringResource(id = CoreR.string.common_memberCount_singular, memberCount)
                        val specialLevelAnnotationsStr = if (isLastLevel) stringResource(id = CoreR.string.gaming_levelsScreen_lastLevel_memberCountText, membersCountStr) else stringResource(
                            id = CoreR.string.gaming_levelsScreen_specialLevel_memberCountText, membersCountStr)
                        // The count string is passed along with the full sentence that contains
                        // it; the result goes to AutoSizeText centered at 12sp.
                        val text = specialLevelAnnotationsStr.toAnnotatedStringFontBold(membersCountStr)
                        AutoSizeText(text = text, textAlign = TextAlign.Center, fontSize = 12.sp)
                    }
                }
            }
    }
}

/**
 * Draws up to three bonus icons in half of the card row, overlapping them with negative spacing.
 * Sizing follows the full list size, not the three drawn. More than two bonuses gives 48dp boxes
 * at -24dp, so three icons span 3×48 − 2×24 = 96dp. Otherwise boxes are 52dp at -18dp, so two span
 * 2×52 − 18 = 86dp.
 */
@Composable
private fun RowScope.CardBonusesForLevel(
    modifier: Modifier,
    bonuses: List<UIGamingBonusForLevel>
) {
    val paddingBetweenBonuses : Dp = if (bonuses.size > 2) (-24).dp else (-18).dp
    val sizeBetweenBonuses: Dp = if (bonuses.size > 2) 48.dp else 52.dp

    Row(
        modifier = modifier
            .weight(0.5f)
            .fillMaxHeight(),
        horizontalArrangement = Arrangement.spacedBy(paddingBetweenBonuses, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top
    ) {
        // Render at most three bonus icons
        bonuses.take(3).forEach {bonus ->
            val verticalOffset: Dp = if("xp_multiplier" == bonus.bonusType && bonuses.size > 1) 5.dp else 0.dp
            // An "xp_multiplier" bonus is pushed 5dp down only when the list holds more than one
            // bonus; on its own it stays at 0.
            val imageModifier = Modifier
                .width(sizeBetweenBonuses)
                .offset(y = verticalOffset)
            Box(modifier = Modifier.width(sizeBetweenBonuses), contentAlignment = Alignment.Center) {
                // iconFile is used when present, otherwise iconMediaId. unlockedByUser chooses
                // between the full-color and grayscale image.
                if (bonus.iconFile != null) {
                    if (bonus.unlockedByUser) {
                        MediaImage(modifier = imageModifier, bonus.iconFile)
                    } else MediaImageGrayScaled(modifier = imageModifier, bonus.iconFile)
                } else {
                    if (bonus.unlockedByUser) {
                        MediaImage(
                            modifier = imageModifier,
                            bonus.iconMediaId
                        )
                    } else MediaImageGrayScaled(modifier = imageModifier, bonus.iconMediaId)
                }
            }
        }
    }
}
