/*
 * Extension functions on ObjectBox's BoxStore that build a query over the box of a reified entity
 * type, use it once and close it. Lookups match string ids case-insensitively and can turn
 * entities into other objects through a Mapper, dropping null results. Replace functions remove
 * the rows that match a filter and then put new rows, while update functions load the matching
 * rows, change them with a caller lambda and put them back. Every query can be narrowed further by
 * an optional QueryBuilder lambda, which runs after the built-in conditions.
 */
package com.jaldevan.balthazar.android.core.storage.objectbox

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder

// Case-insensitive comparison; a null value is compared as an empty string
fun <T> QueryBuilder<T>.equal(property: Property<T>, value: String?): QueryBuilder<T> {
    return equal(property, value ?: "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
}

/**
 * Uses the same null-to-empty, case-insensitive rule as equal, so a null value excludes rows whose
 * property is an empty string.
 */
fun <T> QueryBuilder<T>.notEqual(property: Property<T>, value: String?): QueryBuilder<T> {
    return notEqual(property, value ?: "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
}

/**
 * A null or blank id returns null without running a query, so "  " never matches. The caller's
 * extra conditions are added to the same builder after the id match.
 */
inline fun <reified DBEntity: Any?> BoxStore.findEntityById(id: String?, propertyId: Property<DBEntity>, additionalQueryConditions: (QueryBuilder<DBEntity>.() -> Unit) = {}): DBEntity? {
    if (id.isNullOrBlank()) {
        return null
    }

    val query = boxFor<DBEntity>().query {
        equal(propertyId, id)
        additionalQueryConditions()
    }
    // Only the first match is returned, so if several rows share an id that differs only in case,
    // one of them is chosen.
    val result = query.findFirst()
    query.close()
    return result
}

inline fun <reified DBEntity: Any?, Mapped> BoxStore.findById(id: String?, propertyId: Property<DBEntity>, mapper: Mapper<DBEntity, Mapped>, additionalQueryConditions: (QueryBuilder<DBEntity>.() -> Unit) = {}): Mapped? {
    if (id.isNullOrBlank()) {
        return null
    }

    val query = boxFor<DBEntity>().query {
        equal(propertyId, id)
        additionalQueryConditions()
    }
    val result = query.findFirst()
    query.close()
    // Returns null both when no row matches and when the mapper maps the row to null.
    val resultMapped = result?.let { mapper.map(it) }
    return resultMapped
}

inline fun <reified DBEntity: Any?, Mapped> BoxStore.findAll(mapper: Mapper<DBEntity, Mapped>, additionalQueryConditions: (QueryBuilder<DBEntity>.() -> Unit) = {}): List<Mapped> {
    val query = boxFor<DBEntity>().query {
        additionalQueryConditions()
    }
    val result = query.find()
    query.close()
    // Rows that the mapper maps to null are removed from the list, so the result can be shorter
    // than the number of rows found.
    val listOfMapped = ListMapper(mapper).map(result)
    return listOfMapped.filterNotNull()
}

/**
 * Unlike findById, a null or blank memberId is not short-circuited and is passed into the query as
 * given.
 */
inline fun <reified DBEntity: Any?, Mapped> BoxStore.findAllForMember(memberId: String?, propertyMemberId: Property<DBEntity>, mapper: Mapper<DBEntity, Mapped>, additionalQueryConditions: (QueryBuilder<DBEntity>.() -> Unit) = {}): List<Mapped> {
    val query = boxFor<DBEntity>().query {
        equal(propertyMemberId, memberId)
        additionalQueryConditions()
    }
    val result = query.find()
    query.close()
    val listOfMapped = ListMapper(mapper).map(result)
    return listOfMapped.filterNotNull()
}

inline fun <reified DBEntity: Any?> BoxStore.findAllEntities(additionalQueryConditions: (QueryBuilder<DBEntity>.() -> Unit) = {}): List<DBEntity> {
    val query = boxFor<DBEntity>().query {
        additionalQueryConditions()
    }
    val result = query.find()
    query.close()
    return result.filterNotNull()
}

inline fun <reified DBEntity: Any?> BoxStore.findAllEntitiesForMember(memberId: String?, propertyMemberId: Property<DBEntity>?, additionalQueryConditions: (QueryBuilder<DBEntity>.() -> Unit) = {}): List<DBEntity> {
    val query = boxFor<DBEntity>().query {
        // A null propertyMemberId adds no member filter, so only the extra conditions narrow the
        // result.
        propertyMemberId?.let { equal(it, memberId) }
        additionalQueryConditions()
    }
    val result = query.find()
    query.close()
    return result.filterNotNull()
}

inline fun <reified DBEntity: Any?> BoxStore.count(additionalQueryConditions: (QueryBuilder<DBEntity>.() -> Unit) = {}): Long {
    val query = boxFor<DBEntity>().query {
        additionalQueryConditions()
    }
    // Counts the matching rows without loading any entities.
    val result = query.count()
    query.close()
    return result
}

/**
 * With a propertySource, only rows whose source equals forSource are replaced. Without one, every
 * row in the box is removed first. For example, 3 rows with source "a" and a newList of 2 leave
 * those 2 new rows plus any rows from other sources.
 */
inline fun <reified DBEntity: Any, Mapped> BoxStore.replaceAll(newList: List<Mapped>, mapper: Mapper<Mapped, DBEntity>, forSource: String? = null, propertySource: Property<DBEntity>? = null, applyOnEachDBElement: DBEntity.() -> Unit = {}) {
    val query = boxFor<DBEntity>().query {
        propertySource?.let { equal(it, forSource) }
    }
    // The matching rows are loaded with find and then removed by entity, before the new rows are
    // mapped.
    boxFor<DBEntity>().remove(query.find())
    query.close()
    // applyOnEachDBElement runs on each mapped entity after nulls are dropped, so it can set
    // fields such as the source before put.
    val listDbEntity = ListMapper(mapper).map(newList).filterNotNull().onEach { applyOnEachDBElement(it) }
    boxFor<DBEntity>().put(listDbEntity)
}

/**
 * Both filters are optional. When both properties are null, the whole box is cleared before
 * newList is stored.
 */
inline fun <reified DBEntity : Any, Mapped> BoxStore.replaceAllForMember(newList: List<Mapped>, memberId: String?, propertyMemberId: Property<DBEntity>?, mapper: Mapper<Mapped, DBEntity>, forSource: String? = null, propertySource: Property<DBEntity>? = null, applyOnEachDBElement: DBEntity.() -> Unit = {}) {
    val query = boxFor<DBEntity>().query {
        propertyMemberId?.let { equal(it, memberId) }
        propertySource?.let { equal(it, forSource) }
    }
    boxFor<DBEntity>().remove(query.find())
    query.close()
    val listDbEntity = ListMapper(mapper).map(newList).filterNotNull().onEach { applyOnEachDBElement(it) }
    boxFor<DBEntity>().put(listDbEntity)
}

/**
 * Rows whose id is in idsList are removed, and all of newList is put. The two lists do not have to
 * match each other.
 */
inline fun <reified DBEntity: Any, Mapped> BoxStore.replaceAllByIdsForMember(
    idsList: List<String>,
    propertyId: Property<DBEntity>,
    memberId: String?,
    propertyMemberId: Property<DBEntity>?,
    newList: List<Mapped>,
    mapper: Mapper<Mapped, DBEntity>,
    applyOnEachDBElement: DBEntity.() -> Unit = {}
) {
    val query = boxFor<DBEntity>().query {
        `in`(propertyId, idsList.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
        // A null propertyMemberId adds no member condition; only the given ids are removed.
        propertyMemberId?.let { equal(it, memberId) }
    }
    boxFor<DBEntity>().remove(query.find())
    query.close()
    val listDbEntity = ListMapper(mapper).map(newList).filterNotNull().onEach { applyOnEachDBElement(it) }
    boxFor<DBEntity>().put(listDbEntity)
}

/**
 * Ids that match no row are skipped. Only the rows found are changed and put back.
 */
inline fun <reified DBEntity: Any> BoxStore.updateAllByIds(idsList: List<String>, propertyId: Property<DBEntity>, applyOnEachDBElement: DBEntity.() -> Unit = {}) {
    val query = boxFor<DBEntity>().query {
        `in`(propertyId, idsList.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
    }
    val listDbEntity = query.find()
    query.close()
    listDbEntity.forEach {
        applyOnEachDBElement(it)
    }
    // The loaded entities keep their stored object ids, so put updates those rows in place rather
    // than adding new ones.
    boxFor<DBEntity>().put(listDbEntity)
}

/**
 * Here the member property is required, so the member filter is always part of the query.
 */
inline fun <reified DBEntity : Any> BoxStore.updateAllByIdsForMember(
    idsList: List<String>,
    propertyId: Property<DBEntity>,
    memberId: String?,
    propertyMemberId: Property<DBEntity>,
    applyOnEachDBElement: DBEntity.() -> Unit = {}
) {
    val query = boxFor<DBEntity>().query {
        `in`(propertyId, idsList.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
        equal(propertyMemberId, memberId)
    }
    val listDbEntity = query.find()
    query.close()
    listDbEntity.forEach {
        applyOnEachDBElement(it)
    }
    boxFor<DBEntity>().put(listDbEntity)
}

inline fun <reified DBEntity : Any> BoxStore.updateAllByObjectIds(objectIdsList: Set<Long>, propertyObjectId: Property<DBEntity>, applyOnEachDBElement: DBEntity.() -> Unit = {}) {
    val query = boxFor<DBEntity>().query {
        // Matches the numeric object-id property, so no string order applies.
        `in`(propertyObjectId, objectIdsList.toLongArray())
    }
    val listDbEntity = query.find()
    query.close()
    listDbEntity.forEach {
        applyOnEachDBElement(it)
    }
    boxFor<DBEntity>().put(listDbEntity)
}

/**
 * Every row matching id is removed before the mapped object is put.
 */
inline fun <reified DBEntity: Any, Mapped> BoxStore.replaceById(newObject: Mapped, id: String?, propertyId: Property<DBEntity>, mapper: Mapper<Mapped, DBEntity>) {
    val query = boxFor<DBEntity>().query {
        equal(propertyId, id)
    }

    boxFor<DBEntity>().remove(query.find())
    query.close()

    // If the mapper returns null, the old rows stay deleted and nothing new is stored.
    mapper.map(newObject)?.let {
        boxFor<DBEntity>().put(it)
    }
}

inline fun <reified DBEntity: Any> BoxStore.replaceEntityById(newDbObject: DBEntity, id: String?, propertyId: Property<DBEntity>) {
    val query = boxFor<DBEntity>().query {
        equal(propertyId, id)
    }

    boxFor<DBEntity>().remove(query.find())
    query.close()

    boxFor<DBEntity>().put(newDbObject)
}

/**
 * Removes every row whose id matches, not just the first one.
 */
inline fun <reified DBEntity: Any> BoxStore.deleteEntityById(id: String?, propertyId: Property<DBEntity>) {
    val query = boxFor<DBEntity>().query {
        equal(propertyId, id)
    }

    boxFor<DBEntity>().remove(query.find())
    query.close()
}

/**
 * The default empty lambda matches every row, so calling this with no conditions empties the box.
 */
inline fun <reified DBEntity: Any> BoxStore.deleteAllEntities(queryConditions: (QueryBuilder<DBEntity>.() -> Unit) = {}) {
    val query = boxFor<DBEntity>().query {
        queryConditions()
    }
    // Removes the matching rows directly through the query, without loading them first.
    query.remove()
    query.close()
}
