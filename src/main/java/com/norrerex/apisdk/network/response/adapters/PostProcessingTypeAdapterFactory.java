/*
 * Once registered with Gson, it wraps the normal adapter for every requested type in a
 * PostProcessingTypeAdapter.
 */
package com.norrerex.apisdk.network.response.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class PostProcessingTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapper does not wrap itself and recurse.
        TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(this, type);
        return new PostProcessingTypeAdapter(this, delegateAdapter);
    }
}
