/*
 * Models one form field as an immutable Parcelable value that can be passed between Android
 * components. The primary constructor holds normalized values: the nullable-argument constructor
 * turns null flags into false and drops null list entries before delegating, and the two-argument
 * constructor builds a bare field with defaults. writeToParcel and the Parcel constructor must
 * handle fields in exactly the same order. Each optional enum, object, list or map is preceded by
 * an int flag, 0 for absent and 1 for present. CREATOR lets Android rebuild the field through the
 * Parcel constructor.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue

data class FormField(val type: FormFieldType?,
                     val label: String?,
                     val name: String?,
                     val required: Boolean,
                     val requiredErrorMessage : String?,
                     val multiple: Boolean,
                     val options: List<FormFieldOption>?,
                     val displayCondition: FormDisplayCondition?,
                     val validationList: List<FormFieldValidation>?,
                     val template: FormFieldTemplate?,
                     val autocomplete: Boolean,
                     val randomOrder: Boolean,
                     val labelLinks: List<ContentChild?>?,
                     val stringValue : String?,
                     val memberValue : FormFieldValue<*>?,
                     val iconTemplate : FormFieldIconTemplate?,
                     val nbDisplayMax : Int,
                     val autocompleteMinCharacters : Int,
                     val placeholder: String?,
                     val hasSubfields : Boolean,
                     val emptyValueName: String?,
                     val emptyValue: String?,
                     val config: Any?,
                     val visibleIf: Map<String, List<FormFieldValue<*>>>?) : Parcelable {

    /**
     * Declared outside the primary constructor, so it is left out of equals, hashCode and copy,
     * and it is not parceled; a field rebuilt from a Parcel always starts with false here.
     */
    var checkValidityImmediately = false

    /**
     * Parameters come in a different order than the primary one (validationList before options,
     * config before emptyValueName). The delegation maps them back, so a new parameter must be
     * placed correctly in both lists.
     */
    constructor(type: FormFieldType?,
                label: String?,
                name: String?,
                required: Boolean?,
                requiredErrorMessage : String?,
                multiple: Boolean?,
                validationList: List<FormFieldValidation?>?,
                options: List<FormFieldOption?>?,
                displayCondition: FormDisplayCondition?,
                template: FormFieldTemplate?,
                autocomplete: Boolean?,
                randomOrder: Boolean?,
                labelLinks: List<ContentChild>?,
                stringValue : String?,
                memberValue : FormFieldValue<*>?,
                iconTemplate : FormFieldIconTemplate?,
                nbDisplayMax : Int,
                autocompleteMinChar : Int,
                placeholder: String?,
                hasSubfields : Boolean?,
                config: Any?,
                emptyValueName: String?,
                emptyValue: String?,
                visibleIf: Map<String, List<FormFieldValue<*>>>?) : this(
            type,
            label,
            name,
            required ?: false,
            requiredErrorMessage,
            multiple ?: false,
            options?.filterNotNull(),
            displayCondition,
            validationList?.filterNotNull(),
            template,
            autocomplete ?: false,
            randomOrder ?: false,
            labelLinks?.filterNotNull(),
        stringValue,
        memberValue,
        iconTemplate,
        nbDisplayMax,
        autocompleteMinChar,
        placeholder,
        hasSubfields ?: false,
        emptyValueName,
        emptyValue,
            config,
        visibleIf)

    /**
     * The cast on the seventh argument picks the primary constructor, where that slot is the
     * option list. In the nullable constructor that slot takes validations, so a plain false and
     * null would match both overloads.
     */
    constructor(type: FormFieldType?,
                name : String?) : this(type, "", name, false, null, false, null as List<FormFieldOption>?, null, null, null, false, false, null, null, null, null, 0, 0, null, false,null, null, null, null)

    fun getTitle() : String? = label

    /**
     * Returns the matchesField of the first validation whose matchesField is non-empty. For
     * example, entries with null, "" and "password" yield "password"; a null list or no such entry
     * yields null.
     */
    fun getMatchesFieldValidation() : String? {
        return validationList?.firstOrNull { !it.matchesField.isNullOrEmpty() }?.matchesField
    }

    /**
     * Returns 0, meaning the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Enums are written by name and read back with valueOf, so a name missing from
        // FormFieldType on the reading side throws.
        if (type == null){
            dest?.writeInt(0)
        }
        else {
            dest?.writeInt(1)
            dest?.writeString(type.name)
        }

        dest?.writeString(label)
        dest?.writeString(name)
        // Booleans go out as 1 or 0; the reader treats any non-zero int as true.
        dest?.writeInt(if (required) 1 else 0)
        dest?.writeString(requiredErrorMessage)
        dest?.writeInt(if (multiple) 1 else 0)

        // Writes the flag, then the count, then each option's own data with no per-item flag,
        // since the list type holds no nulls.
        if (options == null) {
            dest?.writeInt(0)
        }
        else {
            dest?.writeInt(1)
            dest?.writeInt(options.size)
            for (option in options) {
                option.writeToParcel(dest, flags)
            }
        }

        if (displayCondition == null) {
            dest?.writeInt(0)
        }
        else {
            dest?.writeInt(1)
            displayCondition.writeToParcel(dest, flags)
        }

        if (validationList == null) {
            dest?.writeInt(0)
        }
        else {
            dest?.writeInt(1)
            dest?.writeInt(validationList.size)

            for (validation in validationList) {
                validation.writeToParcel(dest, flags)
            }
        }

        // Like type, the template survives only if the same constant name exists when read.
        if (template == null) {
            dest?.writeInt(0)
        }
        else {
            dest?.writeInt(1)
            dest?.writeString(template.name)
        }

        dest?.writeInt(if (autocomplete) 1 else 0)
        dest?.writeInt(if (randomOrder) 1 else 0)

        // Elements may be null here, so each one carries its own flag. For example, [a, null]
        // writes 1, 2, 1, a's data, 0.
        if (labelLinks == null) {
            dest?.writeInt(0)
        }
        else {
            dest?.writeInt(1)
            dest?.writeInt(labelLinks.size)

            for (link in labelLinks) {
                if (link == null) dest?.writeInt(0)
                else {
                    dest?.writeInt(1)
                    link.writeToParcel(dest, flags)
                }
            }
        }

        dest?.writeString(stringValue)
        // writeParcelable records the concrete class and also handles null, which is why the
        // reader passes a class loader.
        dest?.writeParcelable(memberValue, flags)

        if (iconTemplate == null) {
            dest?.writeInt(0)
        } else {
            dest?.writeInt(1)
            dest?.writeString(iconTemplate.name)
        }

        // Written as raw ints with no flag, since both are non-null.
        dest?.writeInt(nbDisplayMax)
        dest?.writeInt(autocompleteMinCharacters)
        dest?.writeString(placeholder)
        dest?.writeInt(if (hasSubfields) 1 else 0)

        dest?.writeString(emptyValueName)
        dest?.writeString(emptyValue)

        // writeValue only accepts types Parcel knows how to encode, so config must hold one of
        // them or writing fails.
        dest?.writeValue(config)

        // Writes the flag, entry count, and then for each entry its key, its list size and each
        // value. The reader fills a LinkedHashMap, so the written entry order is kept.
        if (visibleIf == null) {
            dest?.writeInt(0)
        } else {
            dest?.writeInt(1)
            dest?.writeInt(visibleIf.size)
            for (entry in visibleIf.entries) {
                dest?.writeString(entry.key)
                dest?.writeInt(entry.value.size)

                for (item in entry.value) {
                    dest?.writeParcelable(item, flags)
                }
            }
        }
    }

    /**
     * Kotlin evaluates these arguments left to right, so every read happens in the order
     * writeToParcel wrote them. Adding, removing or reordering a field must be mirrored in both
     * places, or every later value is misread.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else FormFieldType.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else arrayListOf<FormFieldOption>().let { options ->
                for (i in 0 until parcel.readInt()) {
                    // Each `0 until parcel.readInt()` reads the count once when the range is
                    // built, then reads that many options.
                    options.add(FormFieldOption.CREATOR.createFromParcel(parcel))
                }
                options
            },
            if (parcel.readInt() == 0) null else FormDisplayCondition.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else arrayListOf<FormFieldValidation>().let { validationList ->
                for (i in 0 until parcel.readInt()) {
                    validationList.add(FormFieldValidation.CREATOR.createFromParcel(parcel))
                }
                validationList
            },
            if (parcel.readInt() == 0) null else FormFieldTemplate.valueOf(parcel.readString()!!),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else ArrayList<ContentChild?>().let { labelLinks ->
                for (i in 0 until parcel.readInt()) {
                    // Mirrors the per-link flag, so null links come back as null entries in their
                    // original positions.
                    val linkParcelable = if (parcel.readInt() == 0) null else ContentChild.CREATOR.createFromParcel(parcel)
                    labelLinks.add(linkParcelable)
                }
                labelLinks
            },
            parcel.readString(),
            parcel.readParcelable(FormField::class.java.classLoader),
            if (parcel.readInt() == 0) null else FormFieldIconTemplate.valueOf(parcel.readString()!!),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(FormField::class.java.classLoader),
            if (parcel.readInt() == 0) null else LinkedHashMap<String, List<FormFieldValue<*>>>().let { visibleIfMap ->
                for (i in 0 until parcel.readInt()) {
                    // Keys are written from a String-keyed map, so a null read here means the
                    // parcel is out of step with the writer.
                    val key = parcel.readString()!!
                    val value = ArrayList<FormFieldValue<*>>()
                    for (j in 0 until parcel.readInt()) {
                        // The list holds non-null FormFieldValue, as writeToParcel wrote them.
                        value.add(parcel.readParcelable<FormFieldValue<*>>(FormField::class.java.classLoader)!!)
                    }
                    visibleIfMap[key] = value
                }
                visibleIfMap
            }
    )

    /**
     * Android finds the creator through the static CREATOR field, which Kotlin exposes for a
     * companion object with that name.
     */
    companion object CREATOR : Parcelable.Creator<FormField> {
        override fun createFromParcel(parcel: Parcel): FormField {
            return FormField(parcel)
        }

        // Returns an array of nulls that the framework fills in later.
        override fun newArray(size: Int): Array<FormField?> {
            return arrayOfNulls(size)
        }
    }
}
