package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.model.content.Content

data class Exercise(
        val id: String,
        val title: String?,
        val mode: ExerciseMode? = ExerciseMode.NORMAL,
        val parentId: String?,
        val chapterId: String?,
        val disciplineId: String?,
        val aiGeneratedByMemberId: String? = null,
        val lockedContent: String? = null,
        val courseCategoryId: String?,
        val coursePostId: String?,
        val maxPoints: Int,
        val itemsType: ExerciseItemType?,
        val itemsIds: List<ExerciseItemId>,
        var items: List<ExerciseItem> = emptyList(),
        val mixItems: Boolean = false,
        val durationInSeconds: Long = 0,
        val isTimed: Boolean = false,
        val goalItemCount: Int = 0,
        val goalItemCountPerDisciplineField: Map<String, Int>? = null,
        val endOfExerciceHTML: String? = null,
        val endOfExerciceOpenUrlInExternalWebBrowser: Boolean = false,
        val dimensionsList: List<Dimension> = emptyList(),
        val dimensionTestResultsPostsIds: List<String> = emptyList(),
        val introductionHTML: String? = null,
        val introductionMediaId: String? = null,
        var fromLibraryBookId: String? = null
) : Content {

    fun getSafeItems() : List<ExerciseItem> {
        return items.filter { ExerciseItemType.TYPES_DISPLAYED.contains(it.itemType) }
    }

    fun getSafeItemIds() : List<String> {
        return itemsIds.filter { ExerciseItemType.TYPES_DISPLAYED.contains(it.type) }.map { it.id }
    }

    /**
     * Counts the loaded items when any are present, otherwise falls back to the item ids, so the
     * count is available before items are fetched. Both paths keep only TYPES_DISPLAYED types.
     */
    fun getSafeItemsCount() : Int {
        return if (items.isNotEmpty()) {
            getSafeItems().count()
        } else {
            getSafeItemIds().count()
        }
    }

    fun getSafeItemsWithProgressionsCount() : Int {
        return this.getSafeItemWithProgressionIds().count()
    }

    fun getItemStatementIds() : List<ExerciseItemId> {
        return itemsIds.filter { ExerciseItemType.STATEMENT == it.type }
    }

    fun getItemPairingIds() : List<ExerciseItemId> {
        return itemsIds.filter { ExerciseItemType.PAIRING == it.type }
    }

    /**
     * Statement items are displayed but excluded here, so this list can be shorter than
     * getSafeItemIds(); only the remaining displayed types count toward progression.
     */
    fun getSafeItemWithProgressionIds() : List<String> {
        return itemsIds.filter { ExerciseItemType.TYPES_DISPLAYED.contains(it.type) && ExerciseItemType.STATEMENT != it.type }.map { it.id }.toList()
    }

    override fun id(): String {
        return id
    }

    /**
     * A blank member id counts as not generated, the same as null.
     */
    fun isAIGenerated() : Boolean {
        return !(aiGeneratedByMemberId.isNullOrBlank())
    }

    /**
     * True when either a global goal count is positive or a non-empty per-field map is set; a zero
     * goal with a null or empty map means all items are used.
     */
    fun isExerciseWithSubsetItems() : Boolean {
        return (goalItemCount > 0) || (goalItemCountPerDisciplineField != null && goalItemCountPerDisciplineField.isNotEmpty())
    }
}
