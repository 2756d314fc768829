/*
 * Re-points categories of one library book at customer infos created by a migration. It finds
 * categories whose raw JSON mentions customerSponsorId and maps them through
 * DBCategoryInverseMapper. It keeps those whose customerInfoId starts with CUSTOMER_INFO_MIGRATED
 * and stores their distinct customer infos. It then writes those ids back onto freshly queried
 * database rows.
 */
package com.jaldevan.balthazar.android.content.database

import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.database.entities.DBCategory_
import com.jaldevan.balthazar.android.content.database.mappers.DBCategoryInverseMapper
import com.jaldevan.balthazar.android.content.model.CUSTOMER_INFO_MIGRATED
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.objectbox.query.QueryBuilder

import timber.log.Timber

fun DBContentManager.migrateCustomerInfos(
    libraryBookId: String?
) {
    val categoriesBox = contentBoxStore?.boxFor(DBCategory::class.java)
    val categoriesMigrated = categoriesBox
        ?.query()
        ?.apply {
            equal(DBCategory_.libraryBookId, libraryBookId)
            // The case-insensitive substring match on the stored JSON only pre-selects candidates;
            // the mapped customerInfoId decides which categories change.
            contains(DBCategory_.rawJson, "customerSponsorId", QueryBuilder.StringOrder.CASE_INSENSITIVE)
        }
        ?.build()
        ?.useLocally { query ->
            query.find().filterNotNull()
        }

    if (categoriesMigrated.isNullOrEmpty()) {
        return
    }

    @Suppress("LocalVariableName")
    val MoshiInstance = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    val dbCategoryInverseMapper = DBCategoryInverseMapper(MoshiInstance)
    // Entries that the mapper turns into null are dropped.
    val categoriesResolved = ListMapper(dbCategoryInverseMapper).map(categoriesMigrated).filterNotNull()

    // Keep categories with a migrated customerInfoId
    val categoriesToUpdate = categoriesResolved.filter { category ->
        category.customerInfoId?.startsWith(CUSTOMER_INFO_MIGRATED) == true
    }
    if (categoriesToUpdate.isEmpty()) {
        return
    }

    // Retrieve unique fake customerInfos
    val customerInfos = categoriesToUpdate.mapNotNull { it.customerInfo }.distinctBy { it.id }

    if (customerInfos.isNotEmpty()) {
        // Store customerInfos
        storeCustomerInfos(customerInfos, libraryBookId)
        Timber.d("migrateCustomerInfos : Inserted ${customerInfos.size} fake customerInfos")
    }

    // Update customerInfoIds
    val categoriesIds = categoriesToUpdate.mapNotNull { it.id }
    // Maps each category id to its migrated customerInfoId. The rows are then re-read from the box
    // with ids matched case-insensitively, and only customerInfoId is changed before the batch
    // put.
    val customerInfoIdsMap = categoriesToUpdate.associateBy({ it.id }, { it.customerInfoId })
    val categoriesToUpdateRefreshed = contentBoxStore
        ?.boxFor(DBCategory::class.java)
        ?.query()
        ?.`in`(DBCategory_.id, categoriesIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
        ?.build()
        ?.useLocally { query ->
            query.find()
        } ?: emptyList()
    categoriesToUpdateRefreshed.forEach { category ->
        customerInfoIdsMap[category.id]?.let {
            category.customerInfoId = it
        }
    }
    categoriesBox?.put(categoriesToUpdateRefreshed)
}
