// Stand-in for the Batch push SDK (com.batch.android, not served by any registry here): lets the app turn the
// deep link of a push into its own intent.
package com.batch.android;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.TaskStackBuilder;
import androidx.annotation.Nullable;

public interface BatchDeeplinkInterceptor {
    @Nullable
    Intent getFallbackIntent(@NonNull Context context);

    @Nullable
    TaskStackBuilder getTaskStackBuilder(@NonNull Context context, @NonNull String deeplink);

    @Nullable
    Intent getIntent(@NonNull Context context, @NonNull String deeplink);
}
