package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

// Sub-chapter items share a single content type.
class SubChaptersItemType<S>(
    private val items: List<S>,
) : (Int) -> Any? {
    /**
     * Every index maps to null, but an out-of-range index still throws while reading the item.
     */
    override fun invoke(index: Int): Any? = when (items[index]) {
        else -> null
    }
}
