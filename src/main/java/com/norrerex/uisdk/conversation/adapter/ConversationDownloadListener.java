/*
 * Marks a message as saved once a file path arrives for its position, clears its download state
 * and asks the adapter to redraw that row.
 */
package com.norrerex.uisdk.conversation.adapter;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.interfaces.ValueChangeListener;

/**
 * Updates the adapter when a message file has been downloaded or saved.
 */
public class ConversationDownloadListener implements ValueChangeListener {

	public final MessageAdapter adapter;

	public ConversationDownloadListener(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onValueChanged(int position, String filePath) {
		// A null path or a position past the end of the adapter's list is ignored, so nothing is
		// changed or redrawn.
		if (filePath != null && position < adapter.messages.size()) {
			Message message = adapter.messages.get(position);
			message.setSavedFile(filePath);
			message.setDownloadProgress(0);
			message.setDownloading(false);
			// Rebinds only this row so it shows the saved file.
			adapter.notifyItemChanged(position);
		}
	}
}
