/*
 * Models one box in a tree of MyFutureItem nodes that mixes nested boxes and SponsorInfo entries,
 * and can also carry its own ContentChild list. The tree is held in `children`, which is declared
 * in the class body together with `iconMediaFile`, `parentBox` and the display flag. Because of
 * that, these four fields are left out of equals, copy and parceling. The getters walk `children`
 * recursively to collect or filter descendants. Parceling writes and reads the constructor fields
 * in one fixed order.
 */
package com.jaldevan.balthazar.android.business.model.myfuture

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType

data class MyFutureBox(
        val id: String?,
        val title: String?,
        var icon: String?,
        var backgroundColorCode: String?,
        val type: MyFutureBoxType?,
        val appEventSectionId: String?,
        val doNotShuffleChildren: Boolean?,
        val emptyMessage: String?,
        val deeplink: String?,
        val hidden: Boolean,
        val description: String?,
        val libraryBookId: String?,
        val needsSubscription: Boolean,
        val displayCareerBasket: Boolean,
        val isRoot: Boolean,
        val isFooter: Boolean,
        var childList: List<ContentChild> = emptyList(),
        val hasEvents: Boolean = false,
        val hasRequests: Boolean = false,
        val hasCareers: Boolean = false,
        val hasSchoolBasket: Boolean = false,
        val matchMyWishedDomains: Boolean = false,
        val matchOtherWishedDomains: Boolean = false,
        val matchMyWishedDomainsRootBox: Boolean = false
) : MyFutureItem {
    /**
     * Mixed list of boxes and sponsors under this box; null means no children and makes the
     * queries below return false, zero, null or an empty list.
     */
    var children: List<MyFutureItem>? = null

    var iconMediaFile: MediaWithFile? = null

    /**
     * Not parceled and not copied by updateButtonsAvailability, so it is false again on any copy
     * or unparceled box.
     */
    var forceDisplayAsBoxWithBoxes: Boolean = false

    /**
     * Back link to the containing box; being a body property, it is not part of equals, hashCode
     * or toString.
     */
    var parentBox: MyFutureBox? = null

    /**
     * Reaches only one level down: if a child box holds [x of type T] and this box holds [y of
     * type T, z of another type], asking for T returns [x, y].
     */
    fun getFlatChildByType(contentType: ContentChildType): List<ContentChild> {
        // Content of the direct child boxes followed by this box's own content
        val flatChildList = this.children?.filterIsInstance<MyFutureBox>()
                ?.flatMap { it.childList }.orEmpty() + childList
        return flatChildList.filter { it.type == contentType }
    }

    /**
     * Sponsors always pass. A child box passes only if it is not hidden and either has content or
     * is an action-button, deeplink or library-book box. Any other item kind is dropped.
     */
    val safeChildren: List<MyFutureItem>? get() {
        return children?.filter { item ->
            when (item) {
                is SponsorInfo -> {
                    true
                }

                is MyFutureBox -> {
                    !item.hidden &&
                    (!item.childList.isEmpty() ||
                    MyFutureBoxType.ACTION_BUTTONS == item.type ||
                    item.isBoxWithDeeplink() ||
                    MyFutureBoxType.LIBRARYBOOK == item.type)
                }

                else -> false
            }
        }
    }

    /**
     * Is true only if a SponsorInfo exists at some depth below. Boxes that hold only childList
     * content, or no children, count as no leaf.
     */
    fun hasLeaves(): Boolean {
        children?.forEach {
            val isLeaf = if (it is MyFutureBox) it.hasLeaves() else it is SponsorInfo
            if (isLeaf) return true
        }
        return false
    }

    fun containsOtherBoxes(): Boolean {
        children?.forEach {
            // The safe cast succeeds exactly when the item is a MyFutureBox, so this is a plain
            // type check on direct children.
            if (it as? MyFutureBox != null) return true
        }
        return false
    }

    val sponsorChildrenCount: Int get() {
        // Counts only direct SponsorInfo children; for sponsors nested in child boxes, use
        // sponsorChildrenDescendants.
        return children?.filterIsInstance<SponsorInfo>()?.size ?: 0
    }

    /**
     * Depth-first: a child box's sponsors are appended where that box sits in the order.
     */
    val sponsorChildrenDescendants: List<SponsorInfo> get() {
        val list = mutableListOf<SponsorInfo>()
        children?.forEach {
            when (it) {
                is MyFutureBox -> list.addAll(it.sponsorChildrenDescendants)
                is SponsorInfo -> list.add(it)
            }
        }
        return list
    }

    /**
     * Pre-order: each box comes before its own descendants, so this box → A → B yields [A, B].
     */
    val boxesChildrenDescendants: List<MyFutureBox> get() {
        val list = mutableListOf<MyFutureBox>()
        children?.forEach {
            if (it is MyFutureBox) {
                list.add(it)
                list.addAll(it.boxesChildrenDescendants)
            }
        }
        return list
    }

    /**
     * Since && binds tighter than ||, this is true for any non-empty deeplink, or for type
     * DEEPLINK or BANNER; for example, a null deeplink with type BANNER gives true.
     */
    fun isBoxWithDeeplink() = (deeplink != null && deeplink.isNotEmpty() || MyFutureBoxType.DEEPLINK == type)
        || MyFutureBoxType.BANNER == type

    /**
     * copy takes only constructor values, so the apply block puts back the body fields that copy
     * would reset. The copy shares the same children list object.
     */
    fun updateButtonsAvailability(
            title: String?,
            hasEvents: Boolean,
            hasRequests: Boolean,
            hasCareers: Boolean,
            hasSchoolBasket: Boolean
    ) = copy(
            title = title,
            hasEvents = hasEvents,
            hasRequests = hasRequests,
            hasCareers = hasCareers,
            hasSchoolBasket = hasSchoolBasket
    ).apply {
        children = this@MyFutureBox.children
        iconMediaFile = this@MyFutureBox.iconMediaFile
        parentBox = this@MyFutureBox.parentBox
    }

    override fun describeContents() = 0

    /**
     * The field order here must match createFromParcel exactly; adding or reordering a field on
     * one side alone shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(icon)
        dest.writeString(backgroundColorCode)
        // A nullable value is written as a 0/1 presence flag followed by the value only when
        // present. The enum is stored by name, so renaming a constant breaks reading of older
        // parcels.
        dest.run { if (type == null) writeInt(0) else {
            writeInt(1); writeString(type.name) } }
        dest.writeString(appEventSectionId)
        dest.run { if (doNotShuffleChildren == null) writeInt(0) else {
            writeInt(1); writeInt(if (doNotShuffleChildren) 1 else 0) } }
        dest.writeString(emptyMessage)
        dest.writeString(deeplink)
        dest.writeInt(if (hidden) 1 else 0)
        dest.writeString(description)
        dest.writeString(libraryBookId)
        dest.writeInt(if (needsSubscription) 1 else 0)
        dest.writeInt(if (displayCareerBasket) 1 else 0)
        dest.writeInt(if (isRoot) 1 else 0)
        dest.writeInt(if (isFooter) 1 else 0)
        // The element count is written first so the reader knows how many parcelables to read.
        dest.writeInt(childList.size)
        childList.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(if (hasEvents) 1 else 0)
        dest.writeInt(if (hasRequests) 1 else 0)
        dest.writeInt(if (hasCareers) 1 else 0)
        dest.writeInt(if (hasSchoolBasket) 1 else 0)
        dest.writeInt(if (matchMyWishedDomains) 1 else 0)
        dest.writeInt(if (matchOtherWishedDomains) 1 else 0)
        dest.writeInt(if (matchMyWishedDomainsRootBox) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MyFutureBox> {
            // Children, parent, icon media and the display flag are not in the parcel and come
            // back null or false.
            override fun createFromParcel(parcel: Parcel) = MyFutureBox(
                    id = parcel.readString(),
                    title = parcel.readString(),
                    icon = parcel.readString(),
                    backgroundColorCode = parcel.readString(),
                    type = parcel.run { if (readInt() == 0) null else MyFutureBoxType.valueOf(readString()!!) },
                    appEventSectionId = parcel.readString(),
                    doNotShuffleChildren = parcel.run { if (readInt() == 0) null else readInt() != 0 },
                    emptyMessage = parcel.readString(),
                    deeplink = parcel.readString(),
                    hidden = parcel.readInt() != 0,
                    description = parcel.readString(),
                    libraryBookId = parcel.readString(),
                    needsSubscription = parcel.readInt() != 0,
                    displayCareerBasket = parcel.readInt() != 0,
                    isRoot = parcel.readInt() != 0,
                    isFooter = parcel.readInt() != 0,
                    childList = mutableListOf<ContentChild>().apply {
                        // The count is read once, when the range is built. A child read back as
                        // null is skipped, so the list can end up shorter than that count.
                        for (i in 0 until parcel.readInt()) {
                            parcel.readParcelable<ContentChild>(MyFutureBox::class.java.classLoader)?.let { add(it) }
                        }
                    },
                    hasEvents = parcel.readInt() != 0,
                    hasRequests = parcel.readInt() != 0,
                    hasCareers = parcel.readInt() != 0,
                    hasSchoolBasket = parcel.readInt() != 0,
                    matchMyWishedDomains = parcel.readInt() != 0,
                    matchOtherWishedDomains = parcel.readInt() != 0,
                    matchMyWishedDomainsRootBox = parcel.readInt() != 0
            )

            // Required by Parcelable.Creator for building typed arrays of this class.
            override fun newArray(size: Int) = arrayOfNulls<MyFutureBox>(size)
        }
    }
}
