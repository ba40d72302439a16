/*
 * Relays submitted text unchanged to the wrapped TextInputListener, whether or not the text is
 * null. With a null listener, submissions are dropped. The GifPopupController is kept as a public
 * field.
 */
package com.norrerex.uisdk.stickersGif;

import com.norrerex.uisdk.interfaces.TextInputListener;

public class QueryForwarder implements TextInputListener {
    public final GifPopupController holder;
    public final TextInputListener listener;


    public QueryForwarder(GifPopupController controller, TextInputListener queryListener) {
        holder = controller;
        this.listener = queryListener;
    }


    @Override
    public void onTextSubmitted(String query) {
        if (listener != null) {
            listener.onTextSubmitted(query);
        }
    }
}
