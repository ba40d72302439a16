/*
 * Hosts a contacts list fragment in blocked-contacts mode and offers to unblock the contact the
 * user picks. onCreate inflates and binds the layout, builds the toolbar and fragment, and creates
 * the option menu and dialog helpers. A pick from the fragment arrives in onValue, which stores
 * the user and opens an unblock option menu. The option click then runs the unblock action through
 * the dialog helper for that stored user. Entering and leaving use mirrored slide transitions.
 */
package com.norrerex.uisdk.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.Constants;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.R2;
import com.norrerex.uisdk.contacts.ContactsListFragment;
import com.norrerex.uisdk.interfaces.OnOptionClickListener;
import com.norrerex.uisdk.interfaces.ValueCallback;
import com.norrerex.uisdk.utils.DialogHelper;
import com.norrerex.uisdk.utils.OptionMenuUtils;

public class BlockedContactsActivity extends AppCompatActivity implements ValueCallback<User>,
                                                                            OnOptionClickListener {

    @BindView(R2.id.imageTitleView)
    public View imageTitleView;
    @BindView(R2.id.toolbar_container)
    public View toolBarContainer;
    @BindView(R2.id.toolbar)
    public Toolbar toolbar;

    /**
     * Set to this activity in onCreate and passed to the menu and dialog helpers.
     */
    public Context context;
    public ContactsListFragment contactsFragment;
    public OptionMenuUtils optionMenuUtils;
    /**
     * The contact last picked in the fragment; onOptionClick acts on it, so it must be set by
     * onValue first.
     */
    public User selectedUser;
    public DialogHelper dialogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_new_conversation);
        // Binding must happen before setupToolbar, which reads the bound toolbar and container
        // views.
        ButterKnife.bind(this);

        context = this;

        setupToolbar();

        optionMenuUtils = new OptionMenuUtils(context);
        // This activity receives the option click that follows the menu opened in onValue.
        optionMenuUtils.setOnOptionClickListener(this);

        dialogHelper = new DialogHelper(context, true);

        // Transition
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // Setup views
    private void setupToolbar() {
        toolBarContainer.setVisibility(View.VISIBLE);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.pm_blocked_users));
        }

        imageTitleView.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_blocked_contact", true);
        contactsFragment = ContactsListFragment.newInstance(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, contactsFragment);
        // The listener is set on the fragment instance itself, so it is attached even though the
        // commit is applied later.
        fragmentTransaction.commit();

        // Set event listener
        contactsFragment.setSelectionListener(this);
    }

    @Override
    public void onValue(User user) {
        selectedUser = user;

        optionMenuUtils.showUserOptionMenu(selectedUser, Constants.UNBLOCK_MEMBER);
    }

    @Override
    public void onOptionClick(int optionId, String optionName) {
        dialogHelper.performAction("unblock", null, selectedUser);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow acts like the back key; super is still called afterwards for every
        // item.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Pairs with the slide-in played in onCreate, so leaving slides the other way.
        super.onBackPressed();

        // Transition
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
