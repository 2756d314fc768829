package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.FormFieldOption

import java.text.Normalizer
import java.util.HashMap

import kotlin.jvm.JvmStatic

object SelectListFilterUtils {
    
     @JvmStatic
    fun filter(valueEntered: String, originalList: List<FormFieldOption>?): List<FormFieldOption> {
        val filterMap = HashMap<FormFieldOption, Int>()

        if (!TextUtils.isEmpty(valueEntered) && originalList != null) {

            val inputString = valueEntered.let { value ->
                // remove accents from all characters
                Normalizer.normalize(value, Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
            }.lowercase()

            // Example: " Paris, Lyon " becomes the words "paris" and "lyon".
            val words = inputString
                    .trim { it <= ' ' } //remove very first and very last space or whitespaces
                    .split("\\s+".toRegex()) //(split with multiple whitespace)
                    .map { word -> word.replace("^[,\\.]|[,\\.]$".toRegex(), "") } //keep words combined by . or , but remove a leading or trailing . or ,
                    .filter { word -> word.isNotEmpty() } //skip words that were only a . or ,

            originalList.forEach { item ->
                item.let {
                    // Titles get the same accent and case folding as the input, so "Écoles"
                    // matches "ecole".
                    Normalizer.normalize(it.title, Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "").lowercase().let { searchText ->
                        words.forEach { word ->
                            if (searchText.contains(word)) { 
                                filterMap[item]?.let {
                                    // The score is the total length of matched words; "la paris"
                                    // against "Paris la Défense" scores 2 + 5 = 7.
                                    filterMap[item] = it + word.length
                                } ?: run {
                                    filterMap[item] = word.length
                                }

                            }
                        }
                    }
                }
            }

            if (filterMap.isNotEmpty()) {
                filterMap.toList()
                        .sortedWith(compareBy({ -it.second }, { it.first.title })) // sort descending by value (match amount), then ascending by key (title)
                        .toMap()
                        .keys.toList()
                        .also { return it }
            }
        }

        // Empty input, a null list or no match at all gives an empty list.
        return listOf()
    }
     
}
