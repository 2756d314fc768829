/*
 * Models one box in a tree of MyFutureItem nodes whose children are nested boxes or Sponsor
 * entries. Each query walks children recursively at call time: hasLeaves finds sponsors at any
 * depth, getSafeChildren uses it to drop branches without sponsors, and the collectors flatten
 * boxes or sponsors depth-first.
 */
package com.jaldevan.balthazar.android.core.model.myfuture

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MyFutureBox(
        val id: String?,
        val title: String?,
        var icon: String?,
        var backgroundColorCode: String?,
        val type: String?,
        val appEventSectionId: String?,
        val doNotShuffleChildren: Boolean?,
        val emptyMessage: String?,
        val libraryBookId: String?,
        val matchMyWishedDomains: Boolean,
        val matchOtherWishedDomains: Boolean,
        val deeplink: String?,
        val matchMyWishedDomainsRootBox: Boolean,
        var children: List<MyFutureItem>? = null
) : MyFutureItem {
    var iconMediaFile: MediaWithFile? = null
    var forceDisplayAsBoxWithBoxes: Boolean = false

    // Keeps sponsors, and boxes that either lead to a sponsor or are banner / library book boxes
    fun getSafeChildren(): List<MyFutureItem>? {
        // Null children give null rather than an empty list, and items of any other type are
        // dropped.
        return children?.filter { child ->
            when (child) {
                is MyFutureBox -> child.hasLeaves() || "banner" == child.type || "libraryBook" == child.type
                is Sponsor -> true
                else -> false
            }
        }
    }

    /**
     * True on the first Sponsor at any depth: box→box→sponsor gives true, while a box holding only
     * an empty box gives false.
     */
    fun hasLeaves(): Boolean {
        children?.forEach {
            when (it) {
                is MyFutureBox -> {
                    if (it.hasLeaves()) {
                        return true
                    }
                }
                is Sponsor -> {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Checks direct children only, unlike hasLeaves.
     */
    fun containsOtherBoxes(): Boolean {
        children?.forEach {
            if (it is MyFutureBox) {
                return true
            }
        }
        return false
    }

    /**
     * Counts direct Sponsor children only; null children give 0.
     */
    fun getSponsorChildrenCount(): Int = children?.filterIsInstance<Sponsor>()?.size ?: 0

    /**
     * Collects sponsors depth-first in child order, descending into nested boxes; other item types
     * are skipped.
     */
    fun getSponsorChildrenDescendants(): List<Sponsor> {
        val childrenList = arrayListOf<Sponsor>()
        children?.forEach {
            when (it) {
                is MyFutureBox -> {
                    childrenList.addAll(it.getSponsorChildrenDescendants())
                }
                is Sponsor -> {
                    childrenList.add(it)
                }
            }
        }
        return childrenList
    }

    /**
     * Pre-order flattening: each box comes before its own descendants, so A with children B and D,
     * where B contains C, yields [B, C, D].
     */
    fun getBoxesChildrenDescendants(): List<MyFutureBox> {
        val childrenList = arrayListOf<MyFutureBox>()
        children?.forEach {
            if (it is MyFutureBox) {
                childrenList.add(it)
                childrenList.addAll(it.getBoxesChildrenDescendants())
            }
        }
        return childrenList
    }

}

/**
 * getSafeChildren compares type against the banner and library book values as literals.
 */
const val MY_FUTURE_BOX_TYPE_DEFAULT = "default"
const val MY_FUTURE_BOX_TYPE_BANNER = "banner"
const val MY_FUTURE_BOX_TYPE_LIBRARY_BOOK = "libraryBook"
const val MY_FUTURE_BOX_TYPE_SHELF = "shelf"
