package com.norrerex.uisdk.conversation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.DateUtils;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.conversation.ConversationActivity;
import com.norrerex.uisdk.conversation.view.ConversationMessageView;
import com.norrerex.uisdk.interfaces.Flag;
import com.norrerex.uisdk.interfaces.IndexListener;
import com.norrerex.uisdk.interfaces.Marker;
import com.norrerex.uisdk.interfaces.MessageCallback;
import com.norrerex.uisdk.interfaces.MessageSelectionListener;
import com.norrerex.uisdk.interfaces.PositionListener;
import com.norrerex.uisdk.interfaces.TextChangeListener;
import com.norrerex.uisdk.utils.NorrerexUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a conversation's messages, choosing one of many layouts per row from the sender, date,
 * type and unread state of the neighbouring rows. Position 0 always gets the progress row, so the
 * message at index 0 is only read for its isShowProgressBar flag.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// Progress view type
	private static final int VIEW_TYPE_PROGRESS = 10;

	// Sender's message view types
	private static final int VIEW_TYPE_SENDER_SENT_MESSAGE = 0;
	/**
	 * These values are only switch keys between getItemViewType and onCreateViewHolder. Every type
	 * getItemViewType can return needs a case there, or the holder is built around a null view.
	 */
	private static final int VIEW_TYPE_SENDER_SENT_DIFFERENT_DATE_MESSAGE = 1;
	private static final int VIEW_TYPE_SENDER_SENT_FIRST_MESSAGE = 11;
	private static final int VIEW_TYPE_SENDER_TYPING_INDICATOR = 19;

	// Receiver's message view types
	private static final int VIEW_TYPE_RECEIVER_SENT_MESSAGE = 2;
	private static final int VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_TOP_MESSAGE = 3;
	private static final int VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_MESSAGE = 4;
	private static final int VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_TOP_DATE_MESSAGE = 5;
	private static final int VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_DATE_MESSAGE = 6;
	private static final int VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE = 7;
	private static final int VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_NEW_DATE = 8;
	private static final int VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_NEW_DATE_CHANGE = 9;
	private static final int VIEW_TYPE_RECEIVER_TYPING_INDICATOR = 18;

	// Receiver's unread message view types
	private static final int VIEW_TYPE_RECEIVER_SENT_MESSAGE_UNREAD = 12;
	private static final int VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_TOP_MESSAGE_UNREAD = 13;
	private static final int VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_MESSAGE_UNREAD = 14;
	private static final int VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_UNREAD = 15;

	/*--------Admin Messages------*/
	private static final int VIEW_TYPE_MISSED_CALL_OTHER_USER = 21;
	private static final int VIEW_TYPE_MISSED_CALL_THIS_USER = 20;
	private static final int VIEW_TYPE_ADMIN_MESSAGE = 17;
	private static final int VIEW_TYPE_ADMIN_MESSAGE_SAME_DATE = 16;
	/*--------Admin Messages------*/

	public final LayoutInflater inflater;
	public static int instanceCount =0;
	public int messageTextSize;
	public int sentTextColor;
	public int receivedTextColor;
	public int sentBgColor;
	public int receivedBgColor;
	public List<Message> messages = new ArrayList<>();
	public String currentUserId;
	/**
	 * Keyed by adapter position and filled through MediaPlayerRegistrar. setMessages leaves it as
	 * it is.
	 */
	public Map<Integer, MediaPlayer> mediaPlayers = new HashMap<>();
	public boolean showUserNames;
	public static List<Message> sharedMessages = new ArrayList<>();
	public static Map<Handler,Runnable> pendingCallbacks = new HashMap<>();

	public Context context;

	// Listeners
	public PositionListener itemClickListener;
	public MessageCallback attachmentClickListener;
	public MessageSelectionListener playerListener;
	public Flag avatarClickListener;
	public IndexListener messageLongClickListener;
	public TextChangeListener retryListener;
	public Marker typingListener;
	public Conversation conversation;

	public MessageAdapter(Context context, final String userId, boolean showUserNames, LayoutInflater inflater,
						  PositionListener itemClickListener, MessageCallback attachmentClickListener,
						  Flag avatarClickListener, IndexListener messageLongClickListener, TextChangeListener retryListener,
						  Marker typingListener, MessageSelectionListener playerListener, Conversation conversation) {
		this.currentUserId = userId;
		this.showUserNames = showUserNames;
		this.inflater = inflater;
		this.itemClickListener = itemClickListener;
		this.attachmentClickListener = attachmentClickListener;
		this.avatarClickListener = avatarClickListener;
		this.messageLongClickListener = messageLongClickListener;
		this.retryListener = retryListener;
		this.typingListener = typingListener;
		this.playerListener =  playerListener;
		// Stable ids come from getItemId, which is each message's creation time in milliseconds.
		// RecyclerView relies on them being unique across rows.
		setHasStableIds(true);

		// Must be a ConversationActivity, because onBindViewHolder casts it.
		this.context = context;
		this.conversation = conversation;

		// Styling is read once here, so later changes in NorrerexUI reach only adapters created
		// afterwards.
		NorrerexUI chatSDKInstance = NorrerexUI.getInstance();

		messageTextSize = chatSDKInstance.getMessageTextSize();
		sentTextColor = chatSDKInstance.getSentMessageTextColor();
		receivedTextColor = chatSDKInstance.getReceivedMessageTextColor();
		sentBgColor = chatSDKInstance.getSentMessageBgColor();
		receivedBgColor = chatSDKInstance.getReceivedMessageBgColor();
	}

	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * Keeps the given list itself, not a copy, and redraws every row. Holders created before this
	 * call still hold the list they were given.
	 */
	public void setMessages(List<Message> messages) {
		this.messages = messages;

		notifyDataSetChanged();
	}

	public Map<Integer, MediaPlayer> getMediaPlayers() {
		return mediaPlayers;
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	@Override
	public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		ConversationMessageView view = null;

		// The progress type is the only one with its own holder. Every other type is wrapped in
		// MessageViewHolder.
		switch (viewType) {
			case VIEW_TYPE_SENDER_TYPING_INDICATOR:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_typing_indicator_message, parent, false);
				applyTypingStyle(view);
				break;

			case VIEW_TYPE_RECEIVER_TYPING_INDICATOR:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_typing_indicator_message, parent, false);
				// This type is returned only for a row on the same day as the one before, so the
				// date header is hidden.
				view.findViewById(R.id.dateTextView).setVisibility(View.GONE);
				applyTypingStyle(view);
				break;

			case VIEW_TYPE_SENDER_SENT_MESSAGE:
			case VIEW_TYPE_SENDER_SENT_FIRST_MESSAGE:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_sender_view, parent, false);
				applySenderStyle(view);
				break;

			case VIEW_TYPE_SENDER_SENT_DIFFERENT_DATE_MESSAGE:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_sender_other_date_view, parent, false);
				applySenderStyle(view);
				break;

			case VIEW_TYPE_RECEIVER_SENT_MESSAGE:
			case VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_MESSAGE:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_destination_view, parent, false);
				applyReceiverStyle(view);
				// These rows continue a run by the same sender, so the name is hidden whatever
				// showUserNames says.
				view.findViewById(R.id.user_name).setVisibility(View.GONE);
				break;

			case VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_TOP_MESSAGE:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_destination_other_date_view, parent, false);
				applyReceiverStyle(view);
				view.findViewById(R.id.user_name).setVisibility(View.GONE);
				break;

			case VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_TOP_DATE_MESSAGE:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_destination_other_date_view, parent, false);
				view.findViewById(R.id.user_name).setVisibility(View.GONE);
				applyReceiverStyle(view);
				break;

			case VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_DATE_MESSAGE:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_destination_view, parent, false);
				// The name stays visible only when showUserNames is set.
				if (!showUserNames)
					view.findViewById(R.id.user_name).setVisibility(View.GONE);
				applyReceiverStyle(view);
				break;

			case VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE:
			case VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_NEW_DATE_CHANGE:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_destination_other_date_view, parent, false);
				if (!showUserNames)
					view.findViewById(R.id.user_name).setVisibility(View.GONE);
				applyReceiverStyle(view);
				break;

			case VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_NEW_DATE:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_destination_view, parent, false);
				// The divider is shown only when names are hidden.
				if (!showUserNames) {
					view.findViewById(R.id.user_name).setVisibility(View.GONE);
					view.findViewById(R.id.receive_message_divider).setVisibility(View.VISIBLE);
				}
				applyReceiverStyle(view);
				break;

			case VIEW_TYPE_RECEIVER_SENT_MESSAGE_UNREAD:
			case VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_MESSAGE_UNREAD:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_destination_view, parent, false);
				view.findViewById(R.id.user_name).setVisibility(View.GONE);
				// Unread variants hide both the name and the time.
				view.findViewById(R.id.time).setVisibility(View.GONE);
				if (!showUserNames)
					view.findViewById(R.id.receive_message_divider).setVisibility(View.VISIBLE);
				applyReceiverStyle(view);
				break;

			case VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_TOP_MESSAGE_UNREAD:
			case VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_UNREAD:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_destination_other_date_view, parent, false);
				view.findViewById(R.id.user_name).setVisibility(View.GONE);
				view.findViewById(R.id.time).setVisibility(View.GONE);
				applyReceiverStyle(view);
				break;

			case VIEW_TYPE_PROGRESS:
				View progressLayout = inflater.inflate(R.layout.pm_list_progress_item, parent, false);
				return new ProgressViewHolder2(progressLayout);
			case VIEW_TYPE_ADMIN_MESSAGE_SAME_DATE:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_meta_message,parent,false);
				// The same-date admin row drops the date header. VIEW_TYPE_ADMIN_MESSAGE keeps it
				// for the first row of a day.
				view.findViewById(R.id.dateTextView).setVisibility(View.GONE);
				break;
			case VIEW_TYPE_ADMIN_MESSAGE:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_meta_message,parent,false);
				break;

			case VIEW_TYPE_MISSED_CALL_OTHER_USER:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_meta_miss_call_other_user,parent,false);
				break;
			case VIEW_TYPE_MISSED_CALL_THIS_USER:
				view = (ConversationMessageView) inflater.inflate(R.layout.pm_conversation_message_item_meta_miss_call_this_user,parent,false);
				break;

		}

		return new MessageViewHolder(view,messages);
	}

	private void applySenderStyle(ConversationMessageView view){
		TextView textView = view.findViewById(R.id.message);
		if (textView != null) {
			// The size is taken as raw pixels, not sp, so a value of 42 draws 42 px at any screen
			// density.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
			textView.setTextColor(sentTextColor);
			Drawable unwrappedBackground = textView.getBackground();
			// The bubble background must be a GradientDrawable, or this cast throws
			// ClassCastException.
			GradientDrawable wrappedBackground = (GradientDrawable) unwrappedBackground;
			// mutate() gives this view its own drawable state. Without it, setColor would recolor
			// every bubble that shares the same background resource.
			wrappedBackground.mutate();
			wrappedBackground.setColor(sentBgColor);
		}
	}

	private void applyReceiverStyle(ConversationMessageView view){
		TextView textView = view.findViewById(R.id.message);
		if (textView != null) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
			textView.setTextColor(receivedTextColor);
			Drawable unwrappedBackground = textView.getBackground();
			// Same rules as applySenderStyle: the cast needs a GradientDrawable, and mutate()
			// keeps the color from spreading to other bubbles.
			GradientDrawable wrappedBackground = (GradientDrawable) unwrappedBackground;
			wrappedBackground.mutate();
			wrappedBackground.setColor(receivedBgColor);
		}
	}

	private void applyTypingStyle(ConversationMessageView view){
		TextView textView = view.findViewById(R.id.tv_typing);
		if (textView != null) {
			textView.setTextColor(receivedTextColor);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Using the position to configure the MessageViewHolder to the message

		if (holder instanceof MessageViewHolder && position < messages.size()) {

			// Runs on every bind and points file-download callbacks at this adapter.
			NorrerexUtils.getInstance().setOnFileDownloadListener(new ConversationDownloadListener(this));

			((MessageViewHolder) holder).bindMessage(position,
				messages.get(position),
				mediaPlayers,
				itemClickListener,
				attachmentClickListener,
				avatarClickListener,
				messageLongClickListener,
				retryListener,
				typingListener,
				new MediaPlayerRegistrar(this),
					new AdapterReference(MessageAdapter.this),
					playerListener,this,(ConversationActivity) context,conversation);
		} else if (holder instanceof ProgressViewHolder2 && position < messages.size()){

		    Message message = messages.get(position);
            ProgressViewHolder2 progressViewHolder = (ProgressViewHolder2) holder;
            // Both visibility and indeterminate mode are set in each branch, so a recycled holder
            // never keeps the previous row's spinner.
            if (message.isShowProgressBar()){
                progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                progressViewHolder.progressBar.setIndeterminate(true);
            }else {
                progressViewHolder.progressBar.setVisibility(View.GONE);
                progressViewHolder.progressBar.setIndeterminate(false);
            }
		}
	}

	private static class ProgressViewHolder2 extends RecyclerView.ViewHolder{
		public ProgressBar progressBar;

		public ProgressViewHolder2(View v){
			super(v);
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		}
	}

	@Override
	public long getItemId(int position) {
		// Returns the message's creation time in milliseconds.
		return messages.size()>position?DateUtils.toMillis(messages.get(position).getCreatedAt()):0;
	}

	@Override
	public int getItemViewType(int position) {

		// The first slot is always the progress row, whatever message is stored there.
		if(position==0){
			return VIEW_TYPE_PROGRESS;
		}
		if(position==1){
			// With exactly two entries, position 1 is the only message, so there is no neighbour
			// to compare. It always gets a layout that carries the date.
			if(messages.size()==2 && messages.get(position)!=null && messages.get(position).getOwnerId()!=null){
				return isAdminMessage(position)?(isMissedCall(position)?(isOwnMessage(position)?VIEW_TYPE_MISSED_CALL_THIS_USER:VIEW_TYPE_MISSED_CALL_OTHER_USER):VIEW_TYPE_ADMIN_MESSAGE):(isTypingMessage2(position)?VIEW_TYPE_SENDER_TYPING_INDICATOR:
						isOwnMessage(position) ? VIEW_TYPE_SENDER_SENT_DIFFERENT_DATE_MESSAGE : (isUnreadAt(position)?VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_UNREAD:VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_NEW_DATE_CHANGE));
			} else if (messages.get(position) != null && messages.get(position).getOwnerId() != null) {
				try {
					return isAdminMessage(position)?(isMissedCall(position)?(isOwnMessage(position)?VIEW_TYPE_MISSED_CALL_THIS_USER:VIEW_TYPE_MISSED_CALL_OTHER_USER):VIEW_TYPE_ADMIN_MESSAGE):(isTypingMessage2(position) ? VIEW_TYPE_SENDER_TYPING_INDICATOR :
							isOwnMessage(position) ? VIEW_TYPE_SENDER_SENT_DIFFERENT_DATE_MESSAGE :( isSameOwnerAsNext(position)?( isUnreadAt(position)?VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_TOP_MESSAGE_UNREAD:
							VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE): ( isUnreadAt(position)?VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_UNREAD:VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_NEW_DATE_CHANGE)));
				} catch (IndexOutOfBoundsException indexOutOfBoundsException){
					return isAdminMessage(position)?(isMissedCall(position)?(isOwnMessage(position)?VIEW_TYPE_MISSED_CALL_THIS_USER:VIEW_TYPE_MISSED_CALL_OTHER_USER):VIEW_TYPE_ADMIN_MESSAGE):(isTypingMessage2(position)?VIEW_TYPE_SENDER_TYPING_INDICATOR:
							isOwnMessage(position) ? VIEW_TYPE_SENDER_SENT_DIFFERENT_DATE_MESSAGE : (isSameOwnerAsPrevious(position)&&!isPreviousAdmin(position) ? VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_TOP_DATE_MESSAGE :(isUnreadAt(position)?VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_UNREAD:VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_NEW_DATE_CHANGE)));
				}
			}
			// A null message or a null owner id at position 1 falls back to the progress layout.
			return VIEW_TYPE_PROGRESS;
		}

		try {
			// From position 2 on, each row is compared with the one before it to decide whether a
			// new day starts.
			String messageLatestPositionDate = DateUtils.formatDate(DateUtils.toMillis(messages.get(position-1).getCreatedAt()));
			String messageCurrentPositionDate = DateUtils.formatDate(DateUtils.toMillis(messages.get(position).getCreatedAt()));
			String[] messageLatestPositionDateArray = messageLatestPositionDate.split("/");
			String[] messageCurrentPositionDateArray = messageCurrentPositionDate.split("/");
			String ownerId = messages.get(position).getOwnerId();
			String latestOwnerId = messages.get(position-1).getOwnerId();
			// Only the first three "/"-separated parts of formatDate's result are compared. A
			// result with fewer parts throws, and the outer catch returns the progress type.
			if(!(messageLatestPositionDateArray[0]+messageLatestPositionDateArray[1]+messageLatestPositionDateArray[2]).equals(messageCurrentPositionDateArray[0]+messageCurrentPositionDateArray[1]+messageCurrentPositionDateArray[2])){
				try {
					// Read only to compare owners. For the last row this throws, and the catch
					// below compares with the previous row instead.
					String oldOwnerId = messages.get(position + 1).getOwnerId();
					// Checks run in this order: admin (missed call or not), typing, own message,
					// same owner as the next row, then unread. On a new day, typing uses the
					// sender type, which keeps the date header.
					return isAdminMessage(position)?(isMissedCall(position)?(isOwnMessage(position)?VIEW_TYPE_MISSED_CALL_THIS_USER:VIEW_TYPE_MISSED_CALL_OTHER_USER):VIEW_TYPE_ADMIN_MESSAGE):(isTypingMessage2(position) ? VIEW_TYPE_SENDER_TYPING_INDICATOR
							: ownerId.equals(currentUserId) ? VIEW_TYPE_SENDER_SENT_DIFFERENT_DATE_MESSAGE
							: ownerId.equals(oldOwnerId) ? (isUnreadAt(position)? VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_UNREAD : VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE)
							: (isUnreadAt(position)?VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_UNREAD:VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_NEW_DATE_CHANGE));
				} catch (IndexOutOfBoundsException indexOutOfBoundsException){
					return isAdminMessage(position)?(isMissedCall(position)?(isOwnMessage(position)?VIEW_TYPE_MISSED_CALL_THIS_USER:VIEW_TYPE_MISSED_CALL_OTHER_USER):VIEW_TYPE_ADMIN_MESSAGE):(isTypingMessage2(position)?VIEW_TYPE_SENDER_TYPING_INDICATOR:
							ownerId.equals(currentUserId) ? VIEW_TYPE_SENDER_SENT_DIFFERENT_DATE_MESSAGE : (ownerId.equals(latestOwnerId) ? VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_TOP_DATE_MESSAGE : ((isUnreadAt(position)?VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_UNREAD:VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_NEW_DATE_CHANGE))));
				}


			} else {
				// Same day as the previous row, so the date header is left out
				// (ADMIN_MESSAGE_SAME_DATE, RECEIVER_TYPING_INDICATOR).
				try {
					ownerId = messages.get(position).getOwnerId();
					String previousOwnerId = messages.get(position - 1).getOwnerId();
					// nextOwnerId is read before any branch, even for own messages, so the last
					// row always lands in the catch below.
					String nextOwnerId =  messages.get(position + 1).getOwnerId();
					// An own message continues a run (SENDER_SENT_MESSAGE) only when the previous
					// row has the same owner and is not admin. Otherwise the run restarts with
					// SENDER_SENT_FIRST_MESSAGE.
					return isAdminMessage(position)?(isMissedCall(position)?(isOwnMessage(position)?VIEW_TYPE_MISSED_CALL_THIS_USER:VIEW_TYPE_MISSED_CALL_OTHER_USER):VIEW_TYPE_ADMIN_MESSAGE_SAME_DATE):(isTypingMessage2(position) ? VIEW_TYPE_RECEIVER_TYPING_INDICATOR
							: (ownerId.equals(currentUserId) ?  (ownerId.equals(previousOwnerId)&&!isPreviousAdmin(position)?VIEW_TYPE_SENDER_SENT_MESSAGE: VIEW_TYPE_SENDER_SENT_FIRST_MESSAGE )
							: (ownerId.equals(previousOwnerId) ? (ownerId.equals(nextOwnerId)?(!isPreviousAdmin(position)?VIEW_TYPE_RECEIVER_SENT_MESSAGE:VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_DATE_MESSAGE): (!isPreviousAdmin(position)?VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_MESSAGE:VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_DATE_MESSAGE)) :
							(ownerId.equals(nextOwnerId) ? (isUnreadAt(position)? VIEW_TYPE_RECEIVER_SENT_MESSAGE_UNREAD : VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_DATE_MESSAGE) : (isUnreadAt(position)?VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_MESSAGE_UNREAD:VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_NEW_DATE)))));
				} catch (IndexOutOfBoundsException indexOutOfBoundsException){
					// Last row of the list: only the previous row is available for grouping.
					return isAdminMessage(position)?(isMissedCall(position)?(isOwnMessage(position)?VIEW_TYPE_MISSED_CALL_THIS_USER:VIEW_TYPE_MISSED_CALL_OTHER_USER):VIEW_TYPE_ADMIN_MESSAGE_SAME_DATE):(isTypingMessage2(position)?VIEW_TYPE_RECEIVER_TYPING_INDICATOR:
							(isOwnMessage(position) ? (currentUserId.equals(messages.get(position - 1).getOwnerId())&&!isPreviousAdmin(position) ? VIEW_TYPE_SENDER_SENT_MESSAGE : VIEW_TYPE_SENDER_SENT_FIRST_MESSAGE) : isSameOwnerAsPrevious(position)&&!isPreviousAdmin(position) ? VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_MESSAGE :(isUnreadAt(position)?VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_MIDDLE_MESSAGE_UNREAD:VIEW_TYPE_RECEIVER_SENT_SAME_STYLE_NEW_MESSAGE_NEW_DATE)));
				}
			}
		} catch (Exception e) {
			// Any other failure, such as a null owner id or a null type on the previous row,
			// yields the progress layout.
			e.printStackTrace();
			return VIEW_TYPE_PROGRESS;
		}
	}

	/**
	 * Compares with Norrerex's current user id, while the date branches compare with
	 * currentUserId from the constructor. A null owner id throws NullPointerException.
	 */
	private boolean isOwnMessage(int position) {
		return messages.get(position).getOwnerId().equals(Norrerex.getInstance().getCurrentUserId());
	}

	private boolean isSameOwnerAsPrevious(int position) {
		return messages.get(position).getOwnerId().equals(messages.get(position - 1).getOwnerId());
	}

	private boolean isSameOwnerAsNext(int position) {
		return messages.get(position).getOwnerId().equals(messages.get(position + 1).getOwnerId());
	}

	private boolean isUnreadAt(int position) {
		return messages.get(position).isUnreadMessage();
	}

	private boolean isPreviousAdmin(int position) {
		// Unlike isAdminMessage, there is no null check here, so a previous row with a null type
		// throws.
		return messages.get(position - 1).getType().equalsIgnoreCase("admin");
	}

	private boolean isTypingMessage2(int position) {
		return  messages.get(position).isTypingMessage();
	}

	private boolean isAdminMessage(int position){
		// The type is matched case-insensitively, so "Admin" and "ADMIN" both count.
		return messages != null && messages.get(position).getType() != null &&
			messages.get(position).getType().equalsIgnoreCase("admin");
	}

	private boolean isMissedCall(int position){
		// && binds tighter than ||, so the two halves are separate alternatives: voice-missed or
		// video-missed. Only the first attachment is checked, and an empty attachment list makes
		// get(0) throw.
		return messages.get(position) != null && messages.get(position).getType() != null &&
			messages.get(position).getType().equalsIgnoreCase("admin") &&
			messages.get(position).getAttachments() != null &&
			messages.get(position).getAttachments().get(0).getAdminMessageType().equalsIgnoreCase("admin_call_voice_missed") ||
			messages.get(position) != null && messages.get(position).getType() != null &&
				messages.get(position).getType().equalsIgnoreCase("admin") &&
				messages.get(position).getAttachments() != null &&
				messages.get(position).getAttachments().get(0).getAdminMessageType().equalsIgnoreCase("admin_call_video_missed");
	}
}
