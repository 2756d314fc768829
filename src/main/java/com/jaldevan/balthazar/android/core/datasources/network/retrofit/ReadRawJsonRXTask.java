package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.network.NetworkCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Type;

import timber.log.Timber;

/**
 * Reads a JSON file of the older (v5) content, written for Gson, from a folder: the result of type
 * resultType (mapped when a mapper is given) goes to the callback; a file that can't be read is an
 * ERROR_BUNDLE_FILE error.
 */
public class ReadRawJsonRXTask<M> {

    private final NetworkCallback<M> networkCallback;
    private final File file;
    private final Type resultType;
    private final Mapper<?, M> mapper;

    public ReadRawJsonRXTask(Context context, NetworkCallback<M> networkCallback, File folder, String fileName, Type resultType, Mapper<?, M> mapper) {
        this.networkCallback = networkCallback;
        this.file = new File(folder, fileName);
        this.resultType = resultType;
        this.mapper = mapper;
    }

    /** Reads on the caller's thread, so the callback has run when this returns. */
    @SuppressWarnings("unchecked")
    public void startOnSameThread() {
        M result;
        try (Reader reader = new BufferedReader(new FileReader(file))) {
            Object read = new Gson().fromJson(reader, resultType);
            result = mapper != null ? ((Mapper<Object, M>) mapper).map(read) : (M) read;
        } catch (Exception e) {
            Timber.e(e, "Could not read %s", file.getPath());
            result = null;
        }
        if (result == null) {
            networkCallback.onError(new Error(Error.ERROR_BUNDLE_FILE, "Could not read " + file.getName()));
        } else {
            networkCallback.onSuccess(result);
        }
    }
}
