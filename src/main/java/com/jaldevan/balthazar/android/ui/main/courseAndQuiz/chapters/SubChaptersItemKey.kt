package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

// Supplies the lazy list key for the item at the given index.
class SubChaptersItemKey<S>(
    private val key: (Int, S) -> Any,
    private val items: List<S>,
) : (Int) -> Any {
    /**
     * Looks the item up by index on every call, so an index outside the list throws rather than
     * producing a key.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
