/*
 * Sends the current user's profile to Fenteno as user attributes, or clears them when there is no
 * user. setUserProperties first walks the profile field list. It skips blank and blacklisted field
 * names, sends wishedDomain lists as string arrays, sends other fields as strings and renames
 * country. It then sends the family education levels for parent accounts, the device installation
 * ID when the provider is named "batch", and the user's email. The installation ID and email steps
 * each have their own try, so one can fail without stopping the other, and the outer try keeps any
 * error from reaching the caller.
 */
package com.jaldevan.balthazar.android.nomaplus.service

import android.text.TextUtils

import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfileField
import com.jaldevan.balthazar.android.user.model.UserProperties
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.fenteno.ext.Attribute
import io.fenteno.ext.Fenteno

import timber.log.Timber

// Service to send info to Fenteno.
class FentenoAudienceTracker(
    private val deviceInstallationProvider: IDeviceInstallationProvider?,
    private val userSessionManager: UserSessionManager?
) {

    // To send special info to Fenteno, we sometimes need to take another name for the User Attribute.

    private val USER_ATTRIBUTE_COUNTRY_FOR_FENTENO = "profilingCountry"

    /**
     * Every step runs inside one outer try, so a failure from Fenteno or the profile data is
     * only logged and never reaches the caller.
     */
    fun setUserProperties(user: User?) {
        try {

            // A null user clears the attributes already set instead of leaving the previous values
            // on Fenteno.
            if(user == null) {
                clearUserProperties()
                return
            }

            // The user profile is a list of "fields" like gender, age, grade, etc..
            user.userProfile?.profileItemList?.forEach { field: UserProfileField ->

                    field.name?.let { fieldName ->

                        if (fieldName.isNotEmpty() && !UserProperties.BLACKLISTED_FIELDS_FOR_SERVICES.contains(
                                fieldName
                            )
                        ) {

                            // valueId is used as is only when it is a non-empty String; in every
                            // other case field.value is tried as a fallback.
                            val fieldValue = field.valueId

                            // If it's a list, extract the non-empty ids and send them as an array

                            if ("wishedDomain" == field.name && field.valueId is List<*>) {

                                // Example: valueId [{id: "a"}, {id: ""}, {name: "b"}, "c"] yields
                                // ["a"]; entries that are not maps, have no id, or have an empty
                                // or non-String id are dropped.
                                val valuesFromArray = ArrayList<String>()

                                (field.valueId as? List<*>)?.forEach { valueObject ->
                                    if (valueObject is Map<*, *>) {
                                        valueObject["id"]?.let { value ->
                                            (value as? String)?.let { stringValue ->
                                                if (stringValue.isNotEmpty()) {
                                                    valuesFromArray.add(stringValue)
                                                }
                                            }
                                        }
                                    }
                                }

                                // If no id survives the filter, nothing is sent for this field.
                                if (valuesFromArray.isNotEmpty()) {
                                    Fenteno.setUserAttribute(fieldName, valuesFromArray.toTypedArray())
                                }

                            } else {

                                // Check and clean data.
                                var fieldValueString =
                                    if (fieldValue is String && !TextUtils.isEmpty(fieldValue.toString())) fieldValue else null
                                // Example: valueId 3 (not a String) with value "3" sends "3"; if
                                // neither is a non-empty String, the field is skipped.
                                if (fieldValueString == null && field.value is String) {
                                    fieldValueString = field.value.toString()
                                }

                                // Add attribute.

                                if (fieldValueString != null && fieldValueString.isNotEmpty()) {

                                    Timber.d("Fenteno Audience / User Attribut $fieldName : $fieldValueString")

                                    // Country goes out under profilingCountry rather than under
                                    // its own field name.
                                    if ("country" == fieldName) {
                                        // Country is special, call this as a different User Attribute
                                        Fenteno.setUserAttribute(USER_ATTRIBUTE_COUNTRY_FOR_FENTENO, fieldValueString)
                                        // This returns from the let block for this field only, so
                                        // the loop moves on to the next field and country is not
                                        // also sent under its own name.
                                        return@let
                                    }

                                    // Send
                                    Fenteno.setUserAttribute(fieldName, fieldValueString)

                                }

                            }


                        }
                    }

                }

            // Send family specific data.

            userSessionManager?.let {
                // Family data is sent only for the parent access type; each non-null value is sent
                // with its map key as the attribute name.
                if (it.isParentAccessType()) {
                    val familyChildLevelOfEducation = it.getFamilyChildLevelOfEducation()
                    for (childLevelOfEducationKey in familyChildLevelOfEducation.keys)  {
                        val levelOfEducationValue = familyChildLevelOfEducation[childLevelOfEducationKey]
                        if (levelOfEducationValue != null) {
                            Fenteno.setUserAttribute(childLevelOfEducationKey, levelOfEducationValue)
                        }
                    }
                }
            }

            // Send Batch Installation ID

            try {
                var batchInstallationID: String? = null
                // The ID is read only when the provider name equals "batch", ignoring case; any
                // other provider leaves it null, and the "Unknown" branch logs instead.
                if ("batch".equals(deviceInstallationProvider?.getProviderName(), ignoreCase = true)) {
                    batchInstallationID = deviceInstallationProvider?.getDeviceInstallationId()
                }
                if (batchInstallationID != null && batchInstallationID.isNotEmpty()) {
                    Timber.d("Sending Batch installation ID...")
                    Fenteno.setAttribute(Attribute.BATCH_INSTALLATION_ID, batchInstallationID)
                } else {
                    Timber.d("Unknown Batch installation ID")
                }
            } catch (e: java.lang.Exception) {
                Timber.e("Could not send Batch Installation ID to Fenteno")
            }

            // Send the user email for SendinBlue

            try {
                // A null email skips this step without logging.
                user.email?.let { email ->
                    Timber.d("Sending data to SendinBlue ")
                    Fenteno.setAttribute(Attribute.SENDINBLUE_USER_EMAIL, email);
                }
            } catch (e: java.lang.Exception) {
                Timber.e("Could not send user email for SendinBlue to Fenteno")
            }


        } catch (e: Exception) {
            // This catches failures from the profile loop and the family step; the two inner steps
            // catch their own.
            Timber.e("Could not init Fenteno User for Audience")
        }
    }

    // Clears the user attributes set on Fenteno
    fun clearUserProperties() {
        // clearUserProperties has its own try, so a failure here is logged even when it is called
        // from setUserProperties.
        try {
            Fenteno.clearUserAttributes()
            Timber.d("Fenteno Audience / Clear user Attributes")
        } catch (e: Exception) {
            Timber.e("Could not init clear Fenteno User for Audience")
        }
    }

}
