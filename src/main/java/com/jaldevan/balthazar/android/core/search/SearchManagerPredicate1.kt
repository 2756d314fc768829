package com.jaldevan.balthazar.android.core.search

import java.util.function.Predicate

/**
 * The wrapped function must return a Boolean, or test throws ClassCastException.
 */
class SearchManagerPredicate1(val f0: Function1<Any?, Any?>) : Predicate<Any?> {
    override fun test(
            p: Any?
    ): Boolean = f0(p) as Boolean
}
