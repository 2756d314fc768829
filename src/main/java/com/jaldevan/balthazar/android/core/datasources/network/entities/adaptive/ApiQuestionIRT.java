/*
 * Carries three float values that LoganSquare binds to JSON keys with the same names.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ApiQuestionIRT {

    @JsonField
    public float a;

    @JsonField
    public float b;

    @JsonField
    public float g;
}
