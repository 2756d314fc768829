// Stand-in for io.objectbox:objectbox-kotlin 5.1.0 (used with the in-memory io.objectbox stand-in).
package io.objectbox.kotlin

import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder

inline fun <reified T> BoxStore.boxFor(): Box<T> = boxFor(T::class.java)

inline fun <T> Box<T>.query(block: QueryBuilder<T>.() -> Unit): Query<T> {
    val builder = query()
    block(builder)
    return builder.build()
}

fun <T> QueryBuilder<T>.inValues(
    property: Property<T>,
    values: Array<String>,
    stringOrder: QueryBuilder.StringOrder
): QueryBuilder<T> = `in`(property, values, stringOrder)
