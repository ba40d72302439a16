/*
 * The suggestion list lives in participants, which setItems replaces and every bind and tap reads
 * by position. Each row holder keeps a reference to the adapter, so a click reads the list and
 * listener current at tap time rather than copies taken at bind time. Picture loading goes through
 * one ImageLoader built from the constructor's context.
 */
package com.norrerex.uisdk.spyGlass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.conversation.model.ConversationParticipant;
import com.norrerex.uisdk.interfaces.ValueCallback;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.utils.ImageLoader;

import java.util.List;

/**
 * Lists the members suggested for a mention: picture (or initials on the profile color) and
 * display name. A tap on a row hands its participant to the listener, which may be null.
 */
public class PersonMentionAdapter extends RecyclerView.Adapter<PersonMentionAdapter.PersonViewHolder> {

    public Context context;
    public List<ConversationParticipant> participants;
    /**
     * May be null; a tap then does nothing.
     */
    public ValueCallback<ConversationParticipant> listener;
    public ImageLoader imageLoader;

    public PersonMentionAdapter(Context context, List<ConversationParticipant> participants,
                                ValueCallback<ConversationParticipant> listener) {
        this.context = context;
        this.participants = participants;
        this.listener = listener;
        imageLoader = new ImageLoader(context);
    }

    /**
     * Replaces the rows with the given suggestions (ConversationParticipants).
     */
    @SuppressWarnings("unchecked")
    public void setItems(List<?> items) {
        // The cast checks nothing and the list is kept as given, not copied: elements of another
        // type surface only as a ClassCastException when a row is bound or tapped.
        participants = (List<ConversationParticipant>) items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // participants must be non-null whenever RecyclerView asks for the count.
        return participants.size();
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach false gives the row the parent's layout params while
        // leaving attachment to RecyclerView.
        return new PersonViewHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pm_person_row_mentions, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PersonViewHolder holder, int position) {
        ConversationParticipant participant = participants.get(position);
        holder.tvName.setText(participant.getDisplayName());
        // A URL that is null, empty or the literal text "null" counts as no picture.
        if (participant.getProfileImageUrl() != null && !participant.getProfileImageUrl().isEmpty()
                && !participant.getProfileImageUrl().equals("null")) {
            // Both branches set the view's mode because holders are recycled and may still carry
            // the other branch's state from an earlier row.
            holder.ivImage.hideText();
            imageLoader.setUserImage(participant.getProfileImageUrl(), holder.ivImage);
        } else {
            holder.ivImage.showText(participant.getDisplayName(), participant.getProfileColor());
        }
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final PersonMentionAdapter adapter;
        public final CircularImageView ivImage;
        public final TextView tvName;

        public PersonViewHolder(PersonMentionAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            ivImage = itemView.findViewById(R.id.mentionImage);
            tvName = itemView.findViewById(R.id.mentionName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION while the row is removed or awaiting layout; the check avoids calling
            // get with -1.
            int position = getAdapterPosition();
            if (adapter.listener != null && position != RecyclerView.NO_POSITION) {
                adapter.listener.onValue(adapter.participants.get(position));
            }
        }
    }
}
