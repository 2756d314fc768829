/*
 * Makes CredentialManager, on API 34 and up, fail every create and get request, so credential
 * flows in these tests take their no-provider path. Each method hands the error to the caller's
 * executor instead of calling back inline, so the callback runs where the caller asked, as
 * framework results do.
 */
package com.jaldevan.balthazar.android.ui

import android.content.Context
import android.credentials.CreateCredentialException
import android.credentials.CreateCredentialRequest
import android.credentials.CreateCredentialResponse
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the system's credential service, which Robolectric leaves without an answer: as a
 * device with no credential provider, every request ends in "no credential" / "no create options".
 */
@Implements(CredentialManager::class, minSdk = 34)
class NoCredentialProviderShadow {

    /**
     * Robolectric uses this only while its parameter list matches the framework method's; the
     * request and the cancellation signal are ignored.
     */
    @Implementation
    protected fun createCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: OutcomeReceiver<CreateCredentialResponse, CreateCredentialException>,
    ) {
        // The only outcome is TYPE_NO_CREATE_OPTIONS, on every call.
        executor.execute { callback.onError(CreateCredentialException(CreateCredentialException.TYPE_NO_CREATE_OPTIONS, "No credential provider")) }
    }

    @Implementation
    protected fun getCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        // The only outcome is TYPE_NO_CREDENTIAL, so no sign-in ever returns a credential.
        executor.execute { callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No credential provider")) }
    }
}
