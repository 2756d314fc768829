// Stand-in for the purchase SDK's core (missing from the first commit): attributes the app hands to the SDK.
package io.fenteno.ext

enum class Attribute {
    SENDINBLUE_USER_EMAIL, BATCH_INSTALLATION_ID
}
