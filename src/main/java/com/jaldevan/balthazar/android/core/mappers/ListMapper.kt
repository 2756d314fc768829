package com.jaldevan.balthazar.android.core.mappers

/**
 * Maps every element of a list with the given element mapper, leaving out the elements that map to
 * null; a null list maps to an empty list.
 */
class ListMapper<M, P>(private val mapper: Mapper<M, P?>) : Mapper<List<M>?, List<P>> {

    override fun map(model: List<M>?): List<P> {
        return model?.mapNotNull { mapper.map(it) } ?: emptyList()
    }

}
