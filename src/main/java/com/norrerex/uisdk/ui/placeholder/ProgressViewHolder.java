package com.norrerex.uisdk.ui.placeholder;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.OnRetryClickListener;

/**
 * Footer row of a paged list (layout pm_list_progress_item). The marker item "retry_request"
 * shows a tap-to-retry message that reports the row's position to the listener; any other
 * marker, such as "load_more" or null, shows a spinner.
 */
public class ProgressViewHolder extends RecyclerView.ViewHolder {

    private static final String RETRY_REQUEST = "retry_request";

    public ProgressBar progressBar;
    public TextView retryView;

    public ProgressViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progressBar);
        retryView = itemView.findViewById(R.id.retry_view_toolkit);
    }

    public void bind(Context context, final int position, String marker, final OnRetryClickListener listener) {
        if (RETRY_REQUEST.equals(marker)) {
            progressBar.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            retryView.setText(context.getResources().getString(R.string.pm_list_retry_toolkit));
            retryView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onRetryClicked(position);
                }
            });
        } else {
            retryView.setVisibility(View.GONE);
            retryView.setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
        }
    }
}
