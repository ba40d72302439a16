/*
 * Activity screen for one group conversation: a header with title, image and last-update time, the
 * member list with search, a per-member option menu, and admin actions such as adding members,
 * renaming, changing the photo and leaving. onCreate binds the views, reads the intent extras and
 * creates the presenter, then loadMembers rebuilds the members list and the role flags from the
 * conversation. The presenter reads state and pushes updates through the GroupChatView methods,
 * which post runnables to the UI thread. The options menu and the header's clickability are
 * derived from isGroupMember and the admin status, so invalidateOptionsMenu must follow any change
 * to them.
 */
package com.norrerex.uisdk.groups;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApi;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.utils.NorrerexPreferences;
import com.norrerex.uisdk.Constants;
import com.norrerex.uisdk.DateUtils;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.R2;
import com.norrerex.uisdk.common.activity.PhotoPreviewActivity;
import com.norrerex.uisdk.contacts.ContactAdapter;
import com.norrerex.uisdk.conversation.ConversationUtils;
import com.norrerex.uisdk.groups.presenter.GroupMembersPresenter;
import com.norrerex.uisdk.groups.presenter.GroupsStateView;
import com.norrerex.uisdk.groups.view.GroupChatView;
import com.norrerex.uisdk.interfaces.OnOptionClickListener;
import com.norrerex.uisdk.settings.UserProfile;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.ui.SpacingItemDecoration;
import com.norrerex.uisdk.ui.search.MaterialSearchView;
import com.norrerex.uisdk.utils.DialogHelper;
import com.norrerex.uisdk.utils.ImageLoader;
import com.norrerex.uisdk.utils.MediaFileSaver;
import com.norrerex.uisdk.utils.MediaPickerLauncher;
import com.norrerex.uisdk.utils.OptionMenuUtils;
import com.norrerex.uisdk.utils.PermissionsUtils;
import com.norrerex.uisdk.utils.SnackbarUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Acts as the OnOptionClickListener for the per-member option menu and as the GroupChatView that
 * the presenter reads from and updates.
 */
public class GroupDetails extends AppCompatActivity implements OnOptionClickListener, GroupChatView {

    @BindView(R2.id.activity_group_details)
    public View rootView;

    @BindView(R2.id.toolbar)
    public Toolbar toolbar;

    @BindView(R2.id.groupDetails)
    public CardView cvGroupDetails;

    @BindView(R2.id.group_image)
    public CircularImageView ivGroup;

    @BindView(R2.id.addMembersIcon)
    public ImageView ivAddMembersIcon;

    @BindView(R2.id.membersRecyclerView)
    public RecyclerView recyclerView;

    @BindView(R2.id.add_members)
    public LinearLayout llAddMembersBlock;

    @BindView(R2.id.search_view)
    public MaterialSearchView searchView;

    @BindView(R2.id.toolbar_container)
    public View toolbarContainer;

    @BindView(R2.id.group_title)
    public TextView tvTitle;

    @BindView(R2.id.last_active_time)
    public TextView tvLastActiveTime;

    @BindView(R2.id.separator)
    public View separatorView;

    @BindView(R2.id.not_member)
    public TextView tvNotGroupMember;

    @BindView(R2.id.groupMembersBlock)
    public View memberBlock;

    @BindView(R2.id.progressBar)
    public ProgressBar pbLoading;

    @BindView(R2.id.message_layout)
    public View errorView;

    @BindView(R2.id.error_icon)
    public ImageView ivErrorIcon;

    @BindView(R2.id.error_message)
    public TextView tvErrorMessage;

    /**
     * Created once in setupViews as a non-cancelable dialog and reused for saving, admin updates
     * and removals; each caller sets its own title and message before showing it.
     */
    public ProgressDialog progressDialog;

    /**
     * Bound to the members list instance, so callers refresh it with notifyDataSetChanged after
     * changing the list in place.
     */
    public ContactAdapter memberAdapter;

    /**
     * Built without a list; onOptionClick reads its items instead of members whenever the header
     * card is hidden.
     */
    public ContactAdapter searchAdapter;

    public DialogHelper nameDialogUtils;

    public ImageLoader imageLoader;

    public ArrayList<String> selectedImagePaths = new ArrayList<>();

    public Context context;

    /**
     * Holds User objects typed as Object: the other members first, then the current user appended
     * last.
     */
    public List<Object> members = new ArrayList<>();

    /**
     * Only the other members, each as an id-only User, passed to the add-members screen as the
     * existing participants.
     */
    public List<User> participants = new ArrayList<>();

    public Conversation conversation;

    public GroupsStateView groupPresenter;

    public NorrerexApi api;

    public String chatTitle;

    public String currentUserId;

    public OptionMenuUtils optionMenuUtils;

    /**
     * Recomputed by loadMembers. This field is separate from the isCurrentUserAdmin() method,
     * which rescans the conversation on each call and drives the menu and option choices.
     */
    public boolean isCurrentUserAdmin = false;
    public boolean isGroupMember = false;
    /**
     * Counts admin entries after duplicate user ids are merged, including the current user;
     * leaveGroup depends on it.
     */
    public int adminCount = 0;

    public String chatId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_group_details);

        // Binding must come before setupViews, which reads the bound views.
        ButterKnife.bind(this);
        // Must be assigned before setupViews, which uses context for colors, strings and
        // drawables.
        context = this;
        setupViews();

        api = new NorrerexApiClient(this);
        Norrerex norrerex = Norrerex.getInstance();
        imageLoader = new ImageLoader(getApplicationContext());
        nameDialogUtils = new DialogHelper(this, true);

        currentUserId = norrerex.getCurrentUserId();

        optionMenuUtils = new OptionMenuUtils(this);
        optionMenuUtils.setOnOptionClickListener(this);

        // All three values come from intent extras; chatId is sent separately and is used for the
        // API calls and the add-members screen.
        chatTitle = getIntent().getStringExtra("chat_room_title");
        conversation = getIntent().getParcelableExtra("conversation_model");
        chatId = getIntent().getStringExtra("chatId");

        // The presenter is given this activity as its view, and it gets the chat id straight away.
        groupPresenter = new GroupMembersPresenter(this);
        groupPresenter.showMessage(chatId);

        // The two adapters use different click listeners, so a tap in search results and a tap in
        // the full list are handled separately.
        searchAdapter = new ContactAdapter(this, true, new MemberItemClickListener(this));
        memberAdapter = new ContactAdapter(this, true, members, new MemberListClickListener(this));
        recyclerView.setAdapter(memberAdapter);

        // loadMembers dereferences conversation, so it runs only when the extra was present;
        // otherwise content is hidden and the presenter shows its empty state.
        if (conversation != null) {
            showContent(true);
            loadMembers();
        } else {
            showContent(false);
            groupPresenter.showEmptyState();
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R2.id.group_image)
    public void onGroupImageClick() {
        // Request code 3 matches the case handled in onRequestPermissionsResult, where a grant
        // opens the same picker.
        if (!PermissionsUtils.checkManifestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            PermissionsUtils.requestForManifestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 3);
        else
            MediaPickerLauncher.launchImagePicker(this, 0, true, 1, false);
    }

    @OnClick(R2.id.add_members)
    public void onAddMembersClick() {
        // The add-members screen receives a flag, the chat id and the current participants, which
        // leave out the current user.
        Intent addMemberIntent = ConversationUtils.getNewConversationScreenIntent(this);
        addMemberIntent.putExtra("is_add_members", true);
        addMemberIntent.putExtra("chatId", this.chatId);
        // participants is created as an ArrayList, so the cast succeeds while the field holds that
        // instance.
        addMemberIntent.putParcelableArrayListExtra("group_participants", (ArrayList<? extends Parcelable>) participants);
        startActivity(addMemberIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R2.id.groupDetails)
    public void onChangeGroupNameClick() {
        // The rename dialog is pre-filled with chatTitle, which updateHeader keeps in step with
        // the conversation title.
        nameDialogUtils.showRenameDialog(chatTitle, new GroupTitleListener(this)::onResult);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, asking the presenter to load groups as this screen closes.
        groupPresenter.loadGroups();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 3:
                // An empty grantResults array, as on a cancelled request, is treated like a denial
                // and falls through to the rationale or settings branches.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    MediaPickerLauncher.launchImagePicker(this, 0, true, 1, false);
                else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                    nameDialogUtils.showPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", 3);
                else
                    SnackbarUtils.showPermissionSettingsSnackbar(this, rootView, 3);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pm_menu_default_items, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items inflated in onCreateOptionsMenu are removed here, so the visible menu depends only
        // on membership and admin status; a non-member gets an empty menu.
        menu.clear();

        if (isGroupMember) {
            Drawable icon = ContextCompat.getDrawable(context, R.drawable.pm_ic_search_black_24dp);
            // Mutating first keeps the tint from changing other users of the same drawable.
            icon.mutate();
            icon.setColorFilter(ContextCompat.getColor(this, R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
            menu.add(Menu.NONE, 0, 1, context.getResources().getString(R.string.pm_search))
                    .setIcon(icon)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // The search view takes over item id 0, which is why onOptionsItemSelected has no case
            // for it.
            searchView.setMenuItem(menu.findItem(0));

            // Admins also get photo and rename entries (ids 1 and 2); every member gets leave (id
            // 3).
            if (isCurrentUserAdmin()) {
                menu.add(Menu.NONE, 1, Menu.NONE, context.getResources().getString(R.string.pm_change_group_photo));
                menu.add(Menu.NONE, 2, Menu.NONE, context.getResources().getString(R.string.pm_change_name));
            }

            menu.add(Menu.NONE, 3, Menu.NONE, context.getResources().getString(R.string.pm_leave_group));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 1 to 3 match the items added in onPrepareOptionsMenu, and home acts as back; every
        // case still falls through to super.
        switch (item.getItemId()) {
            case 1:
                onGroupImageClick();
                break;

            case 2:
                onChangeGroupNameClick();
                break;

            case 3:
                leaveGroup();
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionClick(int position, String key) {
        // A visible header card means the full members list is showing, so position indexes
        // members; otherwise it indexes the search results. The cast expects every entry to be a
        // User.
        User user = (User) ((cvGroupDetails.getVisibility() == View.VISIBLE) ? members : searchAdapter.getItems()).get(position);
        switch (key) {
            case "view_profile":
                Intent profileIntent = new Intent(context, UserProfile.class);
                profileIntent.putExtra("user_id", user.getId());
                profileIntent.putExtra("profile_color", user.getProfileColor());
                profileIntent.putExtra("user_model", user);
                startActivity(profileIntent);
                break;
            case "send_message":
                ConversationUtils.startConversationActivity(this, true, user);
                break;
            case "make_admin":
                // The dialog stays up until DismissDialogCallback handles the API result.
                progressDialog.setTitle(getResources().getString(R.string.pm_updating));
                progressDialog.setMessage(getResources().getString(R.string.pm_please_wait) + "...");
                progressDialog.show();

                api.addAdmin(chatId, user.getId(), new DismissDialogCallback(GroupDetails.this));
                break;
            case "remove_member":
                progressDialog.setTitle(getResources().getString(R.string.pm_removing));
                progressDialog.setMessage(getResources().getString(R.string.pm_please_wait) + "...");
                progressDialog.show();

                // removeMembers takes a JSON array of ids; here it holds just the one selected
                // user.
                api.removeMembers(chatId, new JSONArray().put(user.getId()), new DismissDialogOnCompleteCallback(GroupDetails.this));
                break;

            case "left_group":
                leaveGroup();
                break;
        }
    }

    private void uploadGroupImage(String fileToUpload) {
        // A null or empty path is ignored and no dialog is shown.
        if (fileToUpload != null && !fileToUpload.isEmpty()) {
            progressDialog.setTitle(context.getResources().getString(R.string.pm_saving));
            progressDialog.setMessage(context.getResources().getString(R.string.pm_please_wait) + "...");
            progressDialog.show();

            MediaFileSaver mediaFileSaver = new MediaFileSaver(this);
            // The picked file is copied under a generated name into the saver's default path on
            // the io scheduler; GroupPhotoConsumer gets the saver on success and
            // ErrorDismissConsumer handles failure.
            mediaFileSaver.setFileName(DateUtils.generateFileName()).buildDefaultPath().saveAsync(new File(fileToUpload))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new GroupPhotoConsumer(this, mediaFileSaver),
                            new ErrorDismissConsumer(this));
        }
    }

    /**
     * Show options menu for a contact in the list of contacts.
     */
    void showOptionMenu(int adapterPosition, User user) {
        // The first matching branch wins. The self check comes first, so the current user always
        // gets the self menu even as an admin. An admin viewing the owner gets the same option set
        // as a non-admin viewer. For an admin, one of the next two branches always matches, so
        // every case gets a menu; for example, an admin viewing a non-owner admin gets
        // SELF_ADMIN_NORMAL_MEMBER_GROUP_PROFILE.
        if (user.getId().equals(currentUserId)) {
            optionMenuUtils.showOptionMenu(adapterPosition, Constants.SELF_MEMBER_GROUP_PROFILE);
        } else if (isCurrentUserAdmin() && isChatOwner(user)) {
            optionMenuUtils.showOptionMenu(adapterPosition, Constants.NORMAL_MEMBER_GROUP_PROFILE);
        } else if (isCurrentUserAdmin() && isAdminUser(user)) {
            optionMenuUtils.showOptionMenu(adapterPosition, Constants.SELF_ADMIN_NORMAL_MEMBER_GROUP_PROFILE);
        } else if (isCurrentUserAdmin() && !isAdminUser(user)) {
            optionMenuUtils.showOptionMenu(adapterPosition, Constants.SELF_ADMIN_OTHER_NORMAL_MEMBER_GROUP_PROFILE);
        } else if (!isCurrentUserAdmin()) {
            optionMenuUtils.showOptionMenu(adapterPosition, Constants.NORMAL_MEMBER_GROUP_PROFILE);
        }
    }

    /**
     * Linear scan that returns the admin flag of the first entry whose non-null user id equals
     * currentUserId, or false if there is none; conversation must be non-null.
     */
    boolean isCurrentUserAdmin() {
        boolean is_admin = false;

        for (int i = 0; i < conversation.getMembersList().size(); i++) {
            if (conversation.getMembersList().get(i).getUser() != null && conversation.getMembersList().get(i).getUser().getId() != null && conversation.getMembersList().get(i).getUser().getId().equals(currentUserId)) {
                is_admin = conversation.getMembersList().get(i).isAdmin();
                break;
            }
        }
        return is_admin;
    }

    private boolean isChatOwner(User user) {
        boolean is_owner = false;
        // Case-insensitive match against the owner id; user.getId() must be non-null, and a null
        // owner id yields false.
        if (user.getId().equalsIgnoreCase(conversation.getChatOwnerId())) {
            is_owner = true;
        }
        return is_owner;
    }

    /**
     * Same scan as isCurrentUserAdmin but for the given user, and unlike isChatOwner the id match
     * is case-sensitive.
     */
    private boolean isAdminUser(User selectedUser) {
        boolean is_admin = false;

        for (int i = 0; i < conversation.getMembersList().size(); i++) {
            if (conversation.getMembersList().get(i).getUser() != null && conversation.getMembersList().get(i).getUser().getId() != null && conversation.getMembersList().get(i).getUser().getId().equals(selectedUser.getId())) {
                is_admin = conversation.getMembersList().get(i).isAdmin();
                break;
            }
        }
        return is_admin;
    }

    private void setupViews() {
        toolbarContainer.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The icon's background is expected to be a GradientDrawable; it is mutated so the recolor
        // stays on this view.
        GradientDrawable drawable = (GradientDrawable) ivAddMembersIcon.getBackground();
        drawable.mutate();
        drawable.setColor(ContextCompat.getColor(context, R.color.pm_bg_msg_from));
        ivAddMembersIcon.setBackground(drawable);
        ivAddMembersIcon.setColorFilter(ContextCompat.getColor(context, R.color.pm_title_color), PorterDuff.Mode.SRC_ATOP);

        // Change animations are off and add/remove durations are zero, so full refreshes redraw
        // rows without animating.
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        itemAnimator.setAddDuration(0);
        itemAnimator.setRemoveDuration(0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(8));

        // The error view is preset to the no-data icon and message used when there is nothing to
        // show.
        ivErrorIcon.setImageResource(R.drawable.pm_ic_no_search_result);
        tvErrorMessage.setText(context.getResources().getString(R.string.pm_no_data_msg));

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.pm_saving));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        setupSearchView();
    }

    /**
     * Load members of a group.
     */
    void loadMembers() {
        // All derived state is reset before rebuilding, so flags from an earlier conversation
        // state cannot carry over.
        members.clear();
        participants.clear();

        isGroupMember = false;
        isCurrentUserAdmin = false;
        adminCount = 0;

        updateHeader();

        User self = null;
        // Keying by user id merges duplicate entries, and the later entry wins; entries with a
        // null user or id are skipped. With [A admin, B, A not admin], the map keeps A as not
        // admin and B, so adminCount ends at 0. Row order follows HashMap iteration, not the
        // members list.
        Map<String, Member> holder = new HashMap<>();
        for (int i = 0; i < conversation.getMembersList().size(); i++) {
            if (conversation.getMembersList().get(i).getUser() != null && conversation.getMembersList().get(i).getUser().getId() != null) {
                holder.put(conversation.getMembersList().get(i).getUser().getId(), conversation.getMembersList().get(i));
            }
        }

        for (Map.Entry<String, Member> entry : holder.entrySet()) {

            Member member = entry.getValue();

            User user = member.getUser();
            // The admin flag is copied onto the User so list rows can show it.
            user.setAdmin(member.isAdmin());

            if (member.isAdmin())
                adminCount++;

            if (user.getId() != null) {

                groupPresenter.showError(user.getId());

                // The current user sets the membership and admin flags and the admin-only
                // visibility, and is held aside rather than added to participants.
                if (member.getUser().getId().equals(currentUserId)) {
                    isGroupMember = true;
                    isCurrentUserAdmin = member.isAdmin();
                    llAddMembersBlock.setVisibility(member.isAdmin() ? View.VISIBLE : View.GONE);
                    separatorView.setVisibility(member.isAdmin() ? View.VISIBLE : View.GONE);
                    self = user;
                } else {
                    // Other members go into both lists; participants gets a fresh id-only User.
                    members.add(user);
                    participants.add(new User(user.getId()));
                }

            } else {
                user.setId(member.getUser().getId());
                user.setDeletedUser(true);
                user.setDisplayName(context.getResources().getString(R.string.pm_deleted_user));
                members.add(user);
            }
        }

        // Appending self after the loop keeps the current user at the end of the list.
        if (self != null) {
            members.add(self);
        }
        // Views are updated after all flags are final; invalidateOptionsMenu triggers
        // onPrepareOptionsMenu to rebuild the menu.
        updateViews();

        invalidateOptionsMenu();
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Load members of a group, leaving out the entry of the current user.
     */
    private void loadMembersExcludingSelf() {
        // Same rebuild as loadMembers, except that entries matching the id stored in
        // NorrerexPreferences are left out of the map.
        members.clear();
        participants.clear();

        isGroupMember = false;
        isCurrentUserAdmin = false;
        adminCount = 0;

        updateHeader();

        User self = null;
        Map<String, Member> holder = new HashMap<>();
        for (int i = 0; i < conversation.getMembersList().size(); i++) {
            // Compared case-insensitively against getUserId, which must be non-null for every
            // entry. When the stored id equals currentUserId, no entry reaches the current-user
            // branch below, so isGroupMember stays false and self stays null.
            if (conversation.getMembersList().get(i).getUserId().equalsIgnoreCase(NorrerexPreferences.getCurrentUserId(context))) {
                holder.remove(conversation.getMembersList().get(i).getUserId());
            } else {
                if (conversation.getMembersList().get(i).getUser() != null && conversation.getMembersList().get(i).getUser().getId() != null) {
                    holder.put(conversation.getMembersList().get(i).getUser().getId(), conversation.getMembersList().get(i));
                }
            }
        }

        for (Map.Entry<String, Member> entry : holder.entrySet()) {

            Member member = entry.getValue();

            User user = member.getUser();
            user.setAdmin(member.isAdmin());

            if (member.isAdmin())
                adminCount++;

            if (user.getId() != null) {

                groupPresenter.showError(user.getId());

                if (member.getUser().getId().equals(currentUserId)) {
                    isGroupMember = true;
                    isCurrentUserAdmin = member.isAdmin();
                    llAddMembersBlock.setVisibility(member.isAdmin() ? View.VISIBLE : View.GONE);
                    separatorView.setVisibility(member.isAdmin() ? View.VISIBLE : View.GONE);
                    self = user;
                } else {
                    members.add(user);
                    participants.add(new User(user.getId()));
                }

            } else {
                user.setId(member.getUser().getId());
                user.setDeletedUser(true);
                user.setDisplayName(context.getResources().getString(R.string.pm_deleted_user));
                members.add(user);
            }
        }

        if (self != null) {
            members.add(self);
        }
        updateViews();

        invalidateOptionsMenu();
        memberAdapter.notifyDataSetChanged();
    }

    private void updateViews() {
        // Only an admin who is a member can tap the header card and image. The add-members block
        // needs both flags, the not-member notice shows for non-members, and an empty list hides
        // the member block.
        cvGroupDetails.setClickable(isGroupMember && isCurrentUserAdmin);
        ivGroup.setClickable(isGroupMember && isCurrentUserAdmin);

        llAddMembersBlock.setVisibility((isCurrentUserAdmin && isGroupMember) ? View.VISIBLE : View.GONE);
        tvNotGroupMember.setVisibility(!isGroupMember ? View.VISIBLE : View.GONE);

        memberBlock.setVisibility(members.size() > 0 ? View.VISIBLE : View.GONE);
    }

    void updateHeader() {
        // A null conversation leaves the header untouched.
        if (conversation != null) {
            chatTitle = conversation.getTitle();
            tvTitle.setText(DateUtils.formatTitle(conversation.getTitle()));

            // null, an empty string and the literal text "null" all count as no image, so the text
            // avatar is drawn from the title and profile color.
            if (conversation.getProfileImage() != null && !conversation.getProfileImage().isEmpty() && !conversation.getProfileImage().equals("null")) {
                ivGroup.hideText();
                imageLoader.setGroupImage(conversation.getProfileImage(), ivGroup);
            } else {
                ivGroup.showText(chatTitle, conversation.getProfileColor());
            }

            // The same three checks apply to the update time; with a time shown, the title is no
            // longer vertically centered.
            if (conversation.getUpdatedAt() != null && !conversation.getUpdatedAt().isEmpty() && !conversation.getUpdatedAt().equals("null")) {
                setTitleCentered(false);
                tvLastActiveTime.setVisibility(View.VISIBLE);
                tvLastActiveTime.setText(DateUtils.formatTimestamp(DateUtils.parseTimestamp(conversation.getUpdatedAt())));

            } else {
                setTitleCentered(true);
                tvLastActiveTime.setVisibility(View.GONE);
            }

        }
    }

    private void setTitleCentered(boolean isCentered) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        // In RelativeLayout, -1 is the TRUE value that turns the rule on, and 0 removes it.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, isCentered ? -1 : 0);
        tvTitle.setLayoutParams(layoutParams);
    }

    private void setupSearchView() {
        // Voice search is off; the close icon is tinted grey on a mutated copy, and the query and
        // open/close events go to the group listeners.
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.pm_custom_cursor);
        searchView.setEllipsize(true);

        Drawable icon = ContextCompat.getDrawable(context, R.drawable.pm_ic_clear_black_24dp);
        icon.mutate();
        icon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pm_grey), PorterDuff.Mode.SRC_ATOP));
        searchView.setCloseIcon(icon);

        searchView.setOnQueryTextListener(new GroupSearchListener(this));
        searchView.setOnSearchViewListener(new GroupSearchVisibilityListener(this));
    }

    @Override
    public List<Object> getMembers() {
        return members;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void updateMember(int index, User user) {
        // The user argument is not used; only the index goes to the runnable, posted to the list
        // so the row update runs on the UI thread.
        recyclerView.post(new GroupDetailsItemChangedRunnable(this, index));
    }

    @Override
    public void setConversation(Conversation conversation) {
        // Only stores the conversation; unlike updateConversationInfo, nothing is reloaded.
        this.conversation = conversation;
    }

    @Override
    public void setAdminMode(boolean isAdmin) {
        // Writes only the field; the menu and option menus use the isCurrentUserAdmin() method,
        // which reads the conversation.
        isCurrentUserAdmin = isAdmin;
    }

    @Override
    public void showMembers() {
        recyclerView.post(new UpdateDetailsRunnable(this));
    }

    @Override
    public void updateConversationInfo(Conversation conversation) {
        this.conversation = conversation;
        // runOnUiThread runs at once when already on the UI thread, and otherwise posts the
        // reload.
        runOnUiThread(new ReloadGroupRunnable(this));
    }

    @Override
    public void showContent(boolean visible) {
        // The content and spinner are likewise switched on the UI thread.
        runOnUiThread(new LoadingVisibilityRunnable(this, visible));
    }

    @Override
    public void dismiss() {
        // Uses the same runnable as notifyMembersChanged, but queues it on the RecyclerView
        // instead of using runOnUiThread.
        recyclerView.post(new RefreshDetailsRunnable(this));
    }

    @Override
    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public void notifyMembersChanged() {
        runOnUiThread(new RefreshDetailsRunnable(this));
    }

    public void leaveGroup() {
        // members includes self, so the size check means someone else is still in the group. An
        // admin with one other member gives size 2 with adminCount 1, so a snackbar blocks
        // leaving; alone, the size is 1 and leaving goes ahead.
        if (isCurrentUserAdmin() && adminCount == 1 && members.size() > 1) {
            SnackbarUtils.showSimpleSnackbar(rootView, context.getResources().getString(R.string.pm_admin_leave_group_alert_message));
        } else {
            // The leave itself, with its confirmation, is handled by DialogHelper's "left_group"
            // action for this conversation.
            new DialogHelper(context, true).performAction("left_group", conversation, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 returns the picked paths under "select_result" and opens the preview with
        // request 11. Request 11 expects result code 11, not RESULT_OK, and reads "imageUri".
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    // The old list is cleared and then replaced by the returned one, which may be
                    // null; the null check below then skips the preview.
                    if (selectedImagePaths != null)
                        selectedImagePaths.clear();
                    selectedImagePaths = data.getStringArrayListExtra("select_result");

                    if (selectedImagePaths != null) {
                        Intent intent = new Intent(this, PhotoPreviewActivity.class);
                        intent.putStringArrayListExtra("image", selectedImagePaths);
                        startActivityForResult(intent, 11);
                    }
                }
                break;

            case 11:
                if (resultCode == 11) {
                    String fileToUpload = data.getStringExtra("imageUri");
                    uploadGroupImage(fileToUpload);
                }
                break;
        }
    }

}
