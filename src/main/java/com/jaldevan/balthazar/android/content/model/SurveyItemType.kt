/*
 * Maps API strings to survey item types. fromApiValue needs an exact, case-sensitive match and
 * returns null for empty input or an unknown value.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class SurveyItemType(val apiValue:String) {

    MULTICHOICE("multiChoice");



    companion object{

        fun fromApiValue(apiValue: String?) : SurveyItemType? {

            if(TextUtils.isEmpty(apiValue)){
                return null
            }

            for( surveyItemType in SurveyItemType.values()){
                if(apiValue == surveyItemType.apiValue)
                    return surveyItemType
            }

            return null

        }

    }

}
