package com.jaldevan.balthazar.android.ui.main.catalogApps;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;

/**
 * One application of the catalogue with whether it is installed on the device (read when the list
 * is built).
 */
@AutoValue
abstract class ApplicationCatalogItem {

    static ApplicationCatalogItem create(ApplicationDescription applicationDescription, boolean applicationInstalled) {
        return new AutoValue_ApplicationCatalogItem(applicationDescription, applicationInstalled);
    }

    abstract ApplicationDescription applicationDescription();

    abstract boolean isApplicationInstalled();
}
