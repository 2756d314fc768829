package com.jaldevan.balthazar.android.core.search

/**
 * [java.util.function.Predicate] delegating the test of each value
 * to [SearchContentManager.testPredicate1] with the given [function].
 */
internal class SearchContentManagerPredicate1(private val function: (Any) -> Any) : java.util.function.Predicate<Any> {

    /**
     * Returns whatever SearchContentManager.testPredicate1 decides for this value and function;
     * nothing is tested here.
     */
    override fun test(arg: Any): Boolean {
        return SearchContentManager.testPredicate1(function, arg)
    }

}
