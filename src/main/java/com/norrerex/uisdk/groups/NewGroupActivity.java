/*
 * Screen for picking contacts, either to create a new group or to add them to an existing chat.
 * ContactsListFragment reports each tapped contact to onValue, which toggles it in both the
 * selectedUsers list and the selectedMemberIds map. The list feeds a horizontal strip, and tapping
 * an entry there removes the member again through SelectedContactClickListener. The toolbar action
 * validates the selection and sends either a create or an add-members request, and
 * CreateConversationHandler or AddMembersHandler dismisses the progress dialog. A group image can
 * be picked and then previewed through a two-step activity-result flow, behind a storage
 * permission.
 */
package com.norrerex.uisdk.groups;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApi;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.common.activity.PhotoPreviewActivity;
import com.norrerex.uisdk.common.adapter.OnlineContactAdapter;
import com.norrerex.uisdk.contacts.ContactsListFragment;
import com.norrerex.uisdk.interfaces.ValueCallback;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.ui.CustomEditText;
import com.norrerex.uisdk.ui.search.MaterialSearchView;
import com.norrerex.uisdk.utils.BitmapDecoder;
import com.norrerex.uisdk.utils.DialogHelper;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.MediaPickerLauncher;
import com.norrerex.uisdk.utils.PermissionsUtils;
import com.norrerex.uisdk.utils.SnackbarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Activity to create a new group or add members to an existing one.
 */
public class NewGroupActivity extends AppCompatActivity implements View.OnClickListener,
  ValueCallback<User> {

  /**
   * These views are filled by ButterKnife.bind in onCreate. They are null before that call and
   * after unbinding.
   */
  @BindView(R.id.activity_new_conversation) public View rootView;
  @BindView(R.id.toolbar_container) public View toolbarContainer;
  @BindView(R.id.imageTitleView) public View imageTitleView;
  @BindView(R.id.toolbar) public Toolbar toolbar;
  @BindView(R.id.groupTitle) public CustomEditText etGroupTitle;
  @BindView(R.id.recycler_view) public RecyclerView recyclerView;
  @BindView(R.id.group_image) public CircularImageView ivGroupIcon;
  @BindView(R.id.upload_image) public ImageView ivUpload;
  @BindView(R.id.search_view) public MaterialSearchView searchView;

  /**
   * Selected contacts in the order they were picked. This list backs the strip adapter, so every
   * index change must be reported to it.
   */
  public List<User> selectedUsers;
  /**
   * Maps each selected user id to its display name and is kept in step with selectedUsers. Its
   * keys are the member ids sent to the server.
   */
  public Map<String, String> selectedMemberIds;
  public ContactsListFragment contactsFragment;
  public DialogHelper permissionHelper;
  /**
   * Target chat id taken from the intent; it is only read in add-members mode.
   */
  public String chatId;
  public String currentUserId;
  public Norrerex norrerex;
  public NorrerexApi chatApi;
  public OnlineContactAdapter contactsAdapter;
  public ProgressDialog progressDialog;
  /**
   * True only when the intent carries is_add_members set to true. It switches the title, the menu
   * actions and the submit path.
   */
  public boolean addMembersMode;

  public Context context;

  /**
   * Image paths from the picker. The list starts empty and is replaced, possibly by null, when a
   * pick result arrives.
   */
  public ArrayList<String> selectedImagePaths = new ArrayList<>();

  /**
   * Static accessors that the handler and listener classes in this package use to reach the
   * activity's state.
   */
  public static List getSelectedUsers(NewGroupActivity activity) {
    return activity.selectedUsers;
  }

  public static void setMemberListVisibility(NewGroupActivity activity, boolean scroll) {
    activity.setMemberListVisibility(scroll);
  }

  public static OnlineContactAdapter getAdapter(NewGroupActivity activity) {
    return activity.contactsAdapter;
  }

  public static Map getSelectedMemberIds(NewGroupActivity activity) {
    return activity.selectedMemberIds;
  }

  public static ContactsListFragment getContactsFragment(NewGroupActivity activity) {
    return activity.contactsFragment;
  }

  public static ProgressDialog getProgressDialog(NewGroupActivity activity) {
    return activity.progressDialog;
  }

  public static Context getContext(NewGroupActivity activity) {
    return activity.context;
  }

  public static String getCurrentUserId(NewGroupActivity activity) {
    return activity.currentUserId;
  }

  public static ArrayList getSelectedImagePaths(NewGroupActivity activity) {
    return activity.selectedImagePaths;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pm_activity_new_conversation);

    // This must be set before setupViews, which reads context for colours and for the progress
    // dialog.
    context = this;

    // Binding has to come before setupViews, because every view setupViews configures is assigned
    // by this call.
    ButterKnife.bind(this);

    setupViews();

    selectedMemberIds = new HashMap<>();
    selectedUsers = new ArrayList<>();

    norrerex = Norrerex.getInstance();
    permissionHelper = new DialogHelper(context);
    chatApi = new NorrerexApiClient(context);

    currentUserId = norrerex.getCurrentUserId();

    Bundle bundle = new Bundle();

    // Intent extras are copied into the fragment arguments only when the add-members key is
    // present. In that case the image and title row is hidden, even if the flag is false.
    if (getIntent() != null && getIntent().hasExtra("is_add_members")) {
      bundle.putAll(getIntent().getExtras());
      addMembersMode = getIntent().getBooleanExtra("is_add_members", false);
      chatId = getIntent().getStringExtra("chatId");
      imageTitleView.setVisibility(View.GONE);

      if (addMembersMode) {
        setTitle(context.getResources().getString(R.string.pm_add_members));
      }
    }

    // This flag is added in both modes, before the bundle becomes the fragment's arguments.
    bundle.putBoolean("is_new_group_page", true);

    contactsFragment = ContactsListFragment.newInstance(bundle);
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.fragment_container, contactsFragment);
    fragmentTransaction.commit();

    // Every contact tap in the fragment comes back to onValue.
    contactsFragment.setSelectionListener(this);

    // The adapter receives the selectedUsers list itself, so changes to that list appear once the
    // matching notify call is made.
    contactsAdapter = new OnlineContactAdapter(context, selectedUsers,
      new SelectedContactClickListener(this));

    recyclerView.setAdapter(contactsAdapter);

    // Passing zero for both animation resources suppresses the enter transition.
    overridePendingTransition(0, 0);
  }

  private void setupViews() {
    toolbarContainer.setVisibility(View.VISIBLE);

    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    setupSearchView();

    ivUpload.setColorFilter(
      ContextCompat.getColor(context, R.color.themeButtonColor), PorterDuff.Mode.SRC_ATOP);

    ivGroupIcon.setOnClickListener(this);
    ivUpload.setOnClickListener(this);

    recyclerView.setHasFixedSize(true);

    // Change animations are turned off so that notify calls on the strip do not cross-fade its
    // items.
    RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();

    if (itemAnimator instanceof SimpleItemAnimator) {
      ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
    }

    // Horizontal, non-reversed layout for the selected-member strip.
    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

    // The dialog cannot be dismissed by back or by an outside touch, so only the completion
    // handlers close it. Its message is switched later when adding members.
    progressDialog = new ProgressDialog(context);
    progressDialog.setMessage(getResources().getString(R.string.pm_creating_group));
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
  }

  private void setupSearchView() {
    searchView.setVoiceSearch(false);
    searchView.setCursorDrawable(R.drawable.pm_custom_cursor);
    searchView.setEllipsize(true);

    Drawable d = ContextCompat.getDrawable(context, R.drawable.pm_ic_clear_black_24dp);
    // The drawable is mutated so the grey tint does not change the shared drawable used elsewhere.
    d.mutate();
    d.setColorFilter(new PorterDuffColorFilter(
      ContextCompat.getColor(context, R.color.pm_grey), PorterDuff.Mode.SRC_ATOP));
    searchView.setCloseIcon(d);

    searchView.setOnQueryTextListener(new SearchQueryListener(this));
  }

  /**
   * Shows the strip while anyone is selected and can scroll to the newest entry. With no one
   * selected it clears the list, refreshes the adapter and hides the strip.
   */
  private void setMemberListVisibility(boolean scroll) {
    if (selectedUsers.size() > 0) {
      recyclerView.setVisibility(View.VISIBLE);
      if (scroll) {
        // For example, with three selected users this scrolls to index 2.
        recyclerView.smoothScrollToPosition(selectedUsers.size() - 1);
      }
    } else {
      selectedUsers.clear();
      contactsAdapter.notifyDataSetChanged();
      recyclerView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request 10 returns the picked paths under select_result and opens the preview with them.
    // Request 11 comes back from the preview, and only a result code of 11 loads the first path's
    // bitmap into the group icon and hides the upload button.
    switch (requestCode) {
      case 10:
        if (resultCode == RESULT_OK) {
          if (selectedImagePaths != null) {
            // The old list is emptied before the field is replaced by the new result.
            selectedImagePaths.clear();
          }
          selectedImagePaths = data.getStringArrayListExtra("select_result");
          if (selectedImagePaths != null) {
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            intent.putStringArrayListExtra("image",
              selectedImagePaths);
            startActivityForResult(intent, 11);
          }
        }
        break;
      case 11:
        if (resultCode == 11) {
          String path = selectedImagePaths.get(0);
          Bitmap bitmap = BitmapDecoder.decodeFromPath(this, path);
          ivGroupIcon.setImageBitmap(bitmap);
          ivGroupIcon.setVisibility(View.VISIBLE);
          ivUpload.setVisibility(View.GONE);
        }
        break;
      default:
        break;
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Applied after the call to super, so leaving the screen plays a slide-right animation.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();

    // Both the icon and the upload button open the image picker. If storage permission is not yet
    // granted, they first request it with request code 3.
    if (id == R.id.group_image || id == R.id.upload_image) {
      if (!PermissionsUtils.checkManifestPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        PermissionsUtils.requestForManifestPermission(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          3);
      } else {
        MediaPickerLauncher.launchImagePicker(this, 0, true, 1, false);
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.pm_menu_create, menu);

    MenuItem item = menu.findItem(R.id.action_search);
    item.setIcon(R.drawable.pm_ic_search_black_24dp);
    item.setVisible(true);

    searchView.setMenuItem(item);

    return true;
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {

    MenuItem mSearch = menu.findItem(R.id.action_search);
    MenuItem mDone = menu.findItem(R.id.submit);

    // Icons are mutated before tinting so the colour filter affects only this menu.
    if (mSearch != null) {
      Drawable drawable = mSearch.getIcon();
      drawable.mutate();

      drawable.setColorFilter(ContextCompat.getColor(this, R.color.textColorPrimary),
        PorterDuff.Mode.SRC_ATOP);
    }

    if (mDone != null) {
      Drawable drawable = mDone.getIcon();
      drawable.mutate();
      drawable.setColorFilter(ContextCompat.getColor(this, R.color.textColorPrimary),
        PorterDuff.Mode.SRC_ATOP);
    }

    // In add-members mode the create action is replaced by the add action. Otherwise the add
    // action is hidden and submit keeps the visibility it was inflated with.
    if (addMembersMode) {
      menu.findItem(R.id.submit).setVisible(false);
      menu.findItem(R.id.add_to_group).setVisible(true);
    } else {
      menu.findItem(R.id.add_to_group).setVisible(false);
    }

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    int itemId = item.getItemId();

    // Before sending, creation checks two things in order: a non-blank title, then at least one
    // selected member.
    if (itemId == R.id.submit) {
      if (etGroupTitle.getText() == null || etGroupTitle.getText().toString().trim().isEmpty()) {
        SnackbarUtils.showSimpleSnackbar(rootView,
          context.getResources().getString(R.string.pm_enter_group_name));
      } else if (selectedMemberIds.size() < 1) {
        SnackbarUtils.showSimpleSnackbar(rootView,
          context.getResources().getString(R.string.pm_group_member_count_error_msg));
      } else {
        GlobalFunctionsUtil.hideKeyboard(context);
        progressDialog.show();

        // The current user is appended after the selected ids. Picking two contacts therefore
        // sends three ids with the creator last, and the other two follow HashMap key order.
        JSONArray contacts = new JSONArray();

        for (String contact : selectedMemberIds.keySet()) {
          contacts.put(contact);
        }

        contacts.put(currentUserId);

        CreateConversationHandler handler = new CreateConversationHandler(this);

        // The title is sent trimmed, which matches the text that the blank check tested.
        chatApi.createConversation(etGroupTitle.getText().toString().trim(), contacts, handler);
      }
    } else if (itemId == android.R.id.home) {
      onBackPressed();
    } else if (itemId == R.id.add_to_group) {
      submitAddMembers();
    }

    // Every branch, whether it handled the item or not, still reaches the superclass.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
    String[] permissions, int[] grantResults) {
    switch (requestCode) {

      // Code 3 matches the storage request made in onClick. If permission is granted the picker
      // opens. Otherwise the screen shows a rationale dialog, or a settings snackbar once the
      // system no longer offers a rationale.
      case 3:
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          MediaPickerLauncher.launchImagePicker(this, 0, true, 1, false);
        } else {
          if (ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionHelper.showPermissionRationale(
              Manifest.permission.WRITE_EXTERNAL_STORAGE,
              3);
          } else {
            SnackbarUtils.showPermissionSettingsSnackbar(context, rootView,
              3);
          }
        }
        break;
    }
  }

  /**
   * Toggles a contact reported by the fragment, relying on User equality. A contact already in the
   * list is removed from both the list and the map, and a new one is appended to both.
   */
  @Override public void onValue(User contact) {
    // The index is taken before removal so the adapter can be told which position went away.
    int index = selectedUsers.indexOf(contact);

    if (selectedUsers.contains(contact)) {
      contact.setContactSelected(false);
      selectedUsers.remove(contact);
      contactsAdapter.notifyItemRemoved(index);
      selectedMemberIds.remove(contact.getId());
    } else {
      selectedUsers.add(contact);
      selectedMemberIds.put(contact.getId(), contact.getDisplayName());
      contactsAdapter.notifyItemInserted(selectedUsers.size() - 1);
    }

    // Removal clears the selection flag first, so removing a contact never scrolls. An added
    // contact causes a scroll only if its flag is already set.
    setMemberListVisibility(contact.isContactSelected());
  }

  /**
   * Add-members path. It requires at least one selection and, unlike creation, sends neither the
   * current user nor a title.
   */
  private void submitAddMembers() {
    if (selectedMemberIds.size() == 0) {
      SnackbarUtils.showSimpleSnackbar(rootView,
        context.getResources().getString(R.string.pm_select_members_to_add_in_group));
    } else {
      GlobalFunctionsUtil.hideKeyboard(context);

      JSONArray contacts = new JSONArray();

      for (String contact : selectedMemberIds.keySet()) {
        contacts.put(contact);
      }

      progressDialog.setMessage(getResources().getString(R.string.pm_adding_chat_members));
      progressDialog.show();

      AddMembersHandler handler = new AddMembersHandler(this);

      // chatId was read from the intent in onCreate. AddMembersHandler dismisses the dialog and
      // closes the screen on success.
      chatApi.addMembers(chatId, contacts, handler);
    }
  }

}
