/*
 * Declares a one-way conversion from one model type to another.
 */
package com.jaldevan.balthazar.android.core.mappers

interface Mapper<in M, out P> {

    fun map(model: M): P

}
