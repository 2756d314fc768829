package com.jaldevan.balthazar.android.core.search

/**
 * [java.util.function.Predicate] delegating the test of each value
 * to [SearchContentManager.testPredicate3] with the given [function].
 */
internal class SearchContentManagerPredicate3(private val function: (Any) -> Any) : java.util.function.Predicate<Any> {

    /**
     * Returns whatever SearchContentManager.testPredicate3 decides for this value and function;
     * nothing is tested here.
     */
    override fun test(arg: Any): Boolean {
        return SearchContentManager.testPredicate3(function, arg)
    }


}
