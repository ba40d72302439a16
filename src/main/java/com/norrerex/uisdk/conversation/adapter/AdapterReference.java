package com.norrerex.uisdk.conversation.adapter;

import com.norrerex.uisdk.interfaces.Tag;

/**
 * Tag implementation that holds a reference to the message adapter.
 */
public class AdapterReference implements Tag {

	public final MessageAdapter adapter;

	/**
	 * Lets the adapter travel through bindMessage's Tag parameter.
	 */
	public AdapterReference(MessageAdapter adapter) {
		this.adapter = adapter;
	}

}
