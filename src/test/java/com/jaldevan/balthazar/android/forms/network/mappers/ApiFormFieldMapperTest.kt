/*
 * Parses a select field with Moshi as the server sends it and maps it to the app's form field. It
 * checks the type, that the required validation becomes the required flag and message, that absent
 * flags read as false, and that each option keeps its value and optional display condition.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiFormFieldMapperTest {

    @Test
    fun aServerFieldKeepsItsRequiredRuleItsOptionsAndTheirDisplayConditions() {
        val fromServer = Moshi.Builder().build().adapter(ApiFormField::class.java).fromJson(
            """{"type":"select","name":"level","label":"Level",
                "validation":[{"required":true,"message":"Choose a level"}],
                "options":[{"name":"6e","value":"6e"},
                           {"name":"Other","value":"other","displayIf":{"criteria":"country","values":[{"value":"fr"}]}}]}"""
        )

        // fromJson returns a nullable value that goes straight to the mapper, and the !! fails the
        // test on a null mapping.
        val field = ApiFormFieldMapper().map(fromServer)!!
        assertEquals(FormFieldType.SELECT, field.type)
        // the required rule becomes the flag and its message, not a validation
        assertTrue(field.required)
        assertEquals("Choose a level", field.requiredErrorMessage)
        assertEquals(emptyList<Any>(), field.validationList)
        // flags the server left out read as false
        assertFalse(field.multiple)
        assertFalse(field.autocomplete)
        assertEquals(listOf("6e", "other"), field.options!!.map { it.value })
        assertNull(field.options!![0].displayCondition)
        // Only the second option has a displayIf. Its criteria maps to criteriaName, and its value
        // objects are flattened to plain strings.
        val shownIf = field.options!![1].displayCondition!!
        assertEquals("country", shownIf.criteriaName)
        assertEquals(listOf("fr"), shownIf.conditionValues)
    }
}
