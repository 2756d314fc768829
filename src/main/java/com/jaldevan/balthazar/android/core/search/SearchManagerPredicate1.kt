/*
 * Wraps an untyped Kotlin function as a Java Predicate, casting each result to Boolean.
 */
package com.jaldevan.balthazar.android.core.search

import java.util.function.Predicate

class SearchManagerPredicate1(val function: Function1<Any?, Any?>) : Predicate<Any?> {
    override fun test(
            arg: Any?
    ): Boolean = function(arg) as Boolean
}
