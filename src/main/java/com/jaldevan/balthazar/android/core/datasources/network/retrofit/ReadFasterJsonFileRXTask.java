package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.network.NetworkCallback;

import java.io.File;
import java.util.List;

/**
 * Reads a JSON file holding a list of elementClass (the older content files), mapped when a mapper
 * is given; the reading is ReadRawJsonRXTask's.
 */
public class ReadFasterJsonFileRXTask<E, M> extends ReadRawJsonRXTask<M> {

    public ReadFasterJsonFileRXTask(Context context, NetworkCallback<M> networkCallback, File folder, String fileName, Mapper<List<E>, M> mapper, Class<E> elementClass) {
        super(context, networkCallback, folder, fileName, TypeToken.getParameterized(List.class, elementClass).getType(), mapper);
    }
}
