/*
 * Wraps the Gson adapter that would otherwise handle a type, so that parsed values can be adjusted
 * after reading, while writing goes straight to the wrapped adapter unchanged.
 */
package com.norrerex.apisdk.network.response.adapters;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.model.User;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PostProcessingTypeAdapter extends TypeAdapter {
    public final PostProcessingTypeAdapterFactory factory;
    /**
     * The adapter Gson would have chosen without the factory; it does all the actual parsing and
     * serializing.
     */
    public final TypeAdapter delegate;

    public PostProcessingTypeAdapter(PostProcessingTypeAdapterFactory factory, TypeAdapter delegate) {
        this.factory = factory;
        this.delegate = delegate;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        Object result = delegate.read(in);
        // Only a Conversation is changed: postProcessV3 runs on the object the delegate returned,
        // before the caller sees it.
        if (result instanceof Conversation) {
            ((Conversation) result).postProcessV3();
        } else if (result instanceof Message) {

        } else if (result instanceof User) {

        }
        return result;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        delegate.write(out, value);
    }
}
