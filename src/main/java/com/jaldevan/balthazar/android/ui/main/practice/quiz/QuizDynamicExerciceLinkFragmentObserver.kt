/*
 * Adapts a plain (Any?) -> Unit lambda into a LiveData Observer. Equality and hash code follow the
 * wrapped function, so two adapters built around the same lambda instance count as the same
 * observer.
 */
package com.jaldevan.balthazar.android.ui.main.practice.quiz

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class QuizDynamicExerciceLinkFragmentObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false
        if (other !is FunctionAdapter) return false
        return function == other.functionDelegate
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
