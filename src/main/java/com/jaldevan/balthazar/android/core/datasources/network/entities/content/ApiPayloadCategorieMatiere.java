package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.google.gson.annotations.Expose;

/**
 * The payload of a subject ("matière") category of the annals, as the server sends it in the
 * category's payload: the exam's duration.
 */
public class ApiPayloadCategorieMatiere {
    @Expose
    public Integer duration;
}
