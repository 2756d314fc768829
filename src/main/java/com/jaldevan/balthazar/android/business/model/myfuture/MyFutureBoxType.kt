/*
 * Maps string type values onto box types and falls back to DEFAULT for anything unrecognised.
 */
package com.jaldevan.balthazar.android.business.model.myfuture

enum class MyFutureBoxType(val apiValue: String) {
    DEFAULT("default"),
    ROOT("root"),
    SHELF("shelf"),
    SMALL_SLIDER("smallSlider"),
    SPONSORINFOS_LIST("sponsorInfoList"),
    SPECIAL_OPS_LIST("specialOpList"),
    LARGE_SLIDER("largeSlider"),
    BOX_BUTTONS("boxButtons"),
    LIBRARYBOOK("libraryBook"),
    DEEPLINK("deeplink"),
    ACTION_BUTTONS("actionButtons"),
    BANNER("banner"),
    HEADER("header"),
    LARGE_SPONSOR_INFO_LIST("largeSponsorInfoList"),
    ;

    companion object {
        fun fromApiValue(apiValue: String?): MyFutureBoxType {
            // Matching is exact and case-sensitive. "smallSlider" gives SMALL_SLIDER, while
            // "SmallSlider", null or unknown text gives DEFAULT.
            return values().find { it.apiValue  == apiValue } ?: DEFAULT
        }
    }
}
