/*
 * Turns a flat server list of ApiProgression records into Progression models. Records are first
 * grouped by content id, content type parsed from contentModel, and contentType. Each group is
 * then handed to ApiProgressionMapper. Campus and sponsor groups are split so that each record
 * becomes its own Progression. Mapping failures are logged and skipped, so one bad group never
 * aborts the rest.
 */
package com.jaldevan.balthazar.android.progressions.network.mappers

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.progressions.model.Progression
import com.jaldevan.balthazar.android.progressions.network.entities.ApiProgression
import timber.log.Timber

@Deprecated(message = "Use new ProgressionV2 instead")
class ApiProgressionListMapper : Mapper<Any?, Any> {

  override fun map(o: Any?): Any {
    // Unchecked cast; an argument that is not a list throws ClassCastException.
    return map(o as List<ApiProgression>?)
  }

  fun map(modelList: List<ApiProgression>?): List<Progression> {
    val progressions = ArrayList<Progression>()
    // Null or empty input returns an empty list.
    if (modelList?.isNotEmpty() == true) {
      val contentIdToApiProgressionMap =
        HashMap<Pair<ContentChild, String?>, MutableList<ApiProgression>>()

      //Group all ApiProgression by contentId/contentModel/contentType
      modelList.filterNotNull().forEach { apiProgression ->
        val contentId = ContentChild(
          apiProgression.contentId,
          ContentChildType.fromApiValue(apiProgression.contentModel)
        )
        // Records share a group only when these keys are equal under Pair's equals, which defers
        // to ContentChild's equals for the first component.
        val contentIdKey = Pair(contentId, apiProgression.contentType)
        val apiProgressions =
          contentIdToApiProgressionMap.getOrPut(contentIdKey, { ArrayList() })
        apiProgressions.add(apiProgression)
      }

      //Map all ApiProgression to Progression (all sub ApiProgression mapped by the same Progression)
      val progressionMapper = ApiProgressionMapper()
      // Groups are visited in HashMap order, so the output order need not follow the input order.
      contentIdToApiProgressionMap.values.forEach { apiProgressionList ->
        if (apiProgressionList.isNotEmpty() && (ContentChildType.SPONSORID.apiValue().equals(
            apiProgressionList[0].contentModel,
            ignoreCase = true
          ) || ContentChildType.CAMPUS.apiValue().equals(
            apiProgressionList[0].contentModel,
            ignoreCase = true
          ))
        ) {
          // Worked case: a group of three sponsor records yields three Progressions, while three
          // question records for the same content yield one.
          apiProgressionList.forEach { apiProgression ->
            try {
              val progressionMapped = progressionMapper.map(listOf(apiProgression))
              if (progressionMapped != null) {
                progressions.add(progressionMapped)
              }
            } catch (ipe: Exception) {
              // The failing record is dropped and the remaining records of the group are still
              // mapped.
              Timber.w(ipe, "Error mapping object")
            }
          }
        } else {
          try {
            val progressionMapped = progressionMapper.map(apiProgressionList)
            if (progressionMapped != null) {
              progressions.add(progressionMapped)
            }
          } catch (ipe: Exception) {
            Timber.w(ipe, "Error mapping object")
          }
        }
      }
    }
    return progressions
  }
}
