/*
 * Wraps the AndroidX Credential Manager for Google sign-in, for reading saved credentials and for
 * saving a username and password. The activity and the manager are resolved once at construction
 * by walking the given context's wrapper chain. A null context leaves both null, and each public
 * method then ends early with a failure Result, a null, or just a log. Sign-in requests a Google
 * ID token from any account and maps the response to a Result through handleSignIn. getCredential
 * and savePasswordCredential return null or log instead of throwing, except for coroutine
 * cancellation.
 */
package com.jaldevan.balthazar.android.core.credential

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import androidx.credentials.CreatePasswordRequest
import androidx.credentials.Credential
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialOption
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPasswordOption
import androidx.credentials.PasswordCredential
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.GetCredentialException

import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.jaldevan.balthazar.android.R

import timber.log.Timber

import kotlin.coroutines.cancellation.CancellationException

class AppCredentialManager(val context: Context?) {
    private val WEB_CLIENT_ID = context?.getString(R.string.google_web_client_Id) ?: ""

    /**
     * Throws IllegalStateException during construction when a non-null context has no Activity
     * anywhere in its base-context chain.
     */
    private val activity = context?.findActivity()
    private val credentialManager = activity?.let { CredentialManager.create(it) }

    /**
     * Tail-recursive: unwraps ContextWrapper layers until an Activity is found, so a themed
     * wrapper around an activity resolves to that activity.
     */
    private tailrec fun Context.findActivity(): Activity =
        when (this) {
            is Activity -> this
            is ContextWrapper -> baseContext.findActivity()
            else -> throw IllegalStateException("no activity")
        }

    /**
     * setFilterByAuthorizedAccounts(false) offers every Google account on the device, not only
     * those that already authorized the app, and auto-select allows signing in without a chooser
     * when one account qualifies. Only GetCredentialException becomes a failure Result; other
     * exceptions propagate to the caller.
     */
    suspend fun sendSignInCredentialRequest(): Result<GoogleIdTokenCredential?> {
        val googleIdOption = GetGoogleIdOption.Builder()
            .setServerClientId(WEB_CLIENT_ID)
            .setAutoSelectEnabled(true)
            .setFilterByAuthorizedAccounts(false)
            .build()
        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()
        try {
            val credentialManager = credentialManager ?: return Result.failure(Exception("context is null"))
            val activity = activity ?: return Result.failure(Exception("context is null"))
            val result = credentialManager.getCredential(activity, request)
            return handleSignIn(result)
        } catch (e: GetCredentialException) {
            return Result.failure(e)
        }
    }

    /**
     * Only a Google ID token credential gives a non-null success. Passkey and password credentials
     * succeed with null, and any other type or an unparsable token gives a failure that is also
     * logged.
     */
    private fun handleSignIn(result: GetCredentialResponse): Result<GoogleIdTokenCredential?> {
        val credential = result.credential

        when (credential) {
            is PublicKeyCredential -> {
                val responseJson = credential.authenticationResponseJson
                return Result.success(null)
            }
            is PasswordCredential -> {
                val username = credential.id
                val password = credential.password

                return Result.success(null)
            }
            is CustomCredential -> {
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        val googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(credential.data)

                        return Result.success(googleIdTokenCredential)
                    } catch (e: GoogleIdTokenParsingException) {
                        Timber.e(e, "handleSignIn - Received an invalid google id token response")
                        return Result.failure(e)
                    }
                } else {
                    val e = Exception("handleSignIn - Unexpected type of credential: " + credential.type)
                    Timber.e(e)
                    return Result.failure(e)
                }
            }
            else -> {
                val e = Exception("handleSignIn - Unexpected type of credential: " + credential.type)
                Timber.e(e)
                return Result.failure(e)
            }
        }
    }

    /**
     * Always asks for saved passwords and adds a Google ID option only when requested; that option
     * is limited to accounts already authorized for the app. Returns whichever credential the user
     * picks, so callers must check its type. Returns null on any failure or when there is no
     * activity.
     */
    suspend fun getCredential(withGoogleIdOption : Boolean) : Credential? {
        try {
            val googleIdOption = GetGoogleIdOption.Builder()
                .setServerClientId(WEB_CLIENT_ID)
                .setAutoSelectEnabled(true)
                .setFilterByAuthorizedAccounts(true)
                .build()

            val options = ArrayList<CredentialOption>()
            options.add(GetPasswordOption())
            if (withGoogleIdOption) {
                options.add(googleIdOption)
            }

            val request: GetCredentialRequest = GetCredentialRequest(
                credentialOptions = options,
            )

            val credentialManager = credentialManager ?: run {
                Timber.e("getPasswordCredential - context is null")
                return null
            }

            val activity = activity ?: run {
                Timber.e("getPasswordCredential - context is null")
                return null
            }

            val result = credentialManager.getCredential(
                context = activity,
                request = request,
            )

            return result.credential
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e, "getPasswordCredential - error")
            return null
        }
    }

    /**
     * Prompts the user to save a username and password. Failures and a missing activity are only
     * logged, so the caller cannot tell whether the save succeeded.
     */
    suspend fun savePasswordCredential(username: String, password: String) {
        try {
            val credentialManager = credentialManager ?: run {
                    Timber.e("savePasswordCredential - context is null")
                    return
            }

            val activity = activity ?: run {
                Timber.e("savePasswordCredential - context is null")
                return
            }

            val request = CreatePasswordRequest(username, password)
            credentialManager.createCredential(
                // Use your app or activity context instead of application context
                context = activity,
                request = request,
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e, "savePasswordCredential - error")
        }
    }
}
