package com.norrerex.uisdk.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;

import java.lang.reflect.Field;

/**
 * Search bar that opens over the toolbar. It stays hidden until showSearch (usually from the
 * menu item given to setMenuItem) and is hidden again by closeSearch or its back button. Typing
 * reports onQueryTextChange and then onQueryTextUpdated; the keyboard's search key reports
 * onSearchAction and then onQueryTextSubmit. Submitting leaves the bar open with its text.
 * Optional suggestions (setSuggestions) are listed under the bar while they match the text.
 */
public class MaterialSearchView extends FrameLayout implements Filter.FilterListener {

    private static final int REQUEST_VOICE = 9999;

    private final View searchLayout;
    private final EditText searchText;
    private final View voiceButton;
    private final ImageButton clearButton;
    private final ListView suggestionsList;

    private boolean searchOpen;
    private boolean voiceSearch;
    private boolean ellipsize;
    private boolean submitOnClick;
    private CharSequence oldQuery;
    private SuggestionAdapter suggestionAdapter;
    private QueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.pm_search_view_toolkit, this, true);
        searchLayout = findViewById(R.id.search_layout_toolkit);
        searchText = findViewById(R.id.search_text_toolkit);
        voiceButton = findViewById(R.id.search_voice_toolkit);
        clearButton = findViewById(R.id.search_clear_toolkit);
        suggestionsList = findViewById(R.id.search_suggestions_toolkit);

        findViewById(R.id.search_back_toolkit).setOnClickListener(view -> closeSearch());
        clearButton.setOnClickListener(view -> searchText.setText(null));
        voiceButton.setOnClickListener(view -> startVoiceSearch());

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onQueryChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextUpdated(s.toString());
                }
            }
        });
        searchText.setOnEditorActionListener(this::onEditorAction);
        searchText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                showKeyboard();
            }
        });
        updateButtons();
    }

    /**
     * Opens the bar with a reveal; onSearchViewShown is called when the animation ends.
     */
    public void showSearch() {
        if (searchOpen) {
            return;
        }
        searchOpen = true;
        searchText.setText(null);
        searchText.requestFocus();
        AnimationUtil.reveal(searchLayout, new SearchAnimationListener(this));
    }

    /**
     * Clears the text, hides the bar and the keyboard and calls onSearchViewClosed. Does nothing
     * while the bar is closed.
     */
    public void closeSearch() {
        if (!searchOpen) {
            return;
        }
        searchText.setText(null);
        dismissSuggestions();
        searchText.clearFocus();
        GlobalFunctionsUtil.hideSoftInput(getContext(), searchText);
        searchLayout.setVisibility(GONE);
        searchOpen = false;
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    /**
     * Puts query in the bar; with submit true a non-empty query is also submitted.
     */
    public void setQuery(CharSequence query, boolean submit) {
        searchText.setText(query);
        if (query != null) {
            searchText.setSelection(searchText.length());
        }
        if (submit && !TextUtils.isEmpty(query)) {
            submitQuery();
        }
    }

    /**
     * Opens the bar when the menu item is clicked.
     */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItemClickListener(this));
    }

    /**
     * Offers a microphone button while the text is empty, when the device can recognise speech.
     * The recogniser's result goes to the hosting activity's onActivityResult.
     */
    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
        updateButtons();
    }

    public void setCursorDrawable(@DrawableRes int drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            searchText.setTextCursorDrawable(drawable);
            return;
        }
        // Before API 29 the cursor drawable can only be set through TextView's private field.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(searchText, drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps each suggestion to one line, cut with an ellipsis.
     */
    public void setEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
        if (suggestionAdapter != null) {
            suggestionAdapter.singleLine = ellipsize;
        }
    }

    /**
     * The icon of the button that clears the text.
     */
    public void setCloseIcon(Drawable drawable) {
        clearButton.setImageDrawable(drawable);
    }

    /**
     * Suggestions listed under the bar while they start with the typed text; null or empty
     * removes them.
     */
    public void setSuggestions(String[] suggestions) {
        if (suggestions == null || suggestions.length == 0) {
            suggestionAdapter = null;
            suggestionsList.setAdapter(null);
            dismissSuggestions();
            return;
        }
        suggestionAdapter = new SuggestionAdapter(getContext(), suggestions, null, ellipsize);
        suggestionsList.setAdapter(suggestionAdapter);
        suggestionsList.setOnItemClickListener(new SearchItemClickListener(this, suggestionAdapter));
    }

    /**
     * Whether tapping a suggestion also submits it.
     */
    public void setSubmitOnClick(boolean submitOnClick) {
        this.submitOnClick = submitOnClick;
    }

    public void setOnQueryTextListener(QueryTextListener listener) {
        this.queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        this.searchViewListener = listener;
    }

    /**
     * Called by SearchAnimationListener when the show animation has ended.
     */
    public static void notifySearchShown(MaterialSearchView searchView) {
        if (searchView.searchViewListener != null) {
            searchView.searchViewListener.onSearchViewShown();
        }
    }

    public static boolean shouldSubmitOnClick(MaterialSearchView searchView) {
        return searchView.submitOnClick;
    }

    @Override
    public void onFilterComplete(int count) {
        if (count > 0 && searchOpen && searchText.length() > 0) {
            suggestionsList.setVisibility(VISIBLE);
        } else {
            dismissSuggestions();
        }
    }

    private void onQueryChanged(CharSequence newText) {
        updateButtons();
        if (suggestionAdapter != null && newText.length() > 0) {
            suggestionAdapter.getFilter().filter(newText, this);
        } else {
            dismissSuggestions();
        }
        if (queryTextListener != null && !TextUtils.equals(newText, oldQuery)) {
            queryTextListener.onQueryTextChange(newText.toString());
        }
        oldQuery = newText.toString();
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (queryTextListener != null) {
            queryTextListener.onSearchAction();
        }
        submitQuery();
        return true;
    }

    private void submitQuery() {
        dismissSuggestions();
        GlobalFunctionsUtil.hideSoftInput(getContext(), searchText);
        if (queryTextListener != null) {
            queryTextListener.onQueryTextSubmit(searchText.getText().toString());
        }
    }

    private void dismissSuggestions() {
        suggestionsList.setVisibility(GONE);
    }

    private void updateButtons() {
        boolean empty = searchText.length() == 0;
        clearButton.setVisibility(empty ? GONE : VISIBLE);
        voiceButton.setVisibility(empty && voiceSearch && isVoiceAvailable() ? VISIBLE : GONE);
    }

    private boolean isVoiceAvailable() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        return !getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    private void startVoiceSearch() {
        if (getContext() instanceof Activity) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_VOICE);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.query = searchText.getText().toString();
        state.isSearchOpen = searchOpen;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.isSearchOpen) {
            showSearch();
            setQuery(savedState.query, false);
        }
    }

    /**
     * Reports typing and submits. Only PlacePicker's listener overrides the defaults.
     */
    public interface QueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);

        /**
         * Called after each change of the text, once the change is complete.
         */
        default boolean onQueryTextUpdated(String query) {
            return false;
        }

        /**
         * Called when the keyboard's search key is pressed, before onQueryTextSubmit.
         */
        default void onSearchAction() {
        }
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    /**
     * The text and whether the bar was open.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        String query;
        boolean isSearchOpen;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * The class loader is not needed: only strings and an int are read.
         */
        public SavedState(Parcel in, ClassLoader loader) {
            super(in);
            query = in.readString();
            isSearchOpen = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(query);
            out.writeInt(isSearchOpen ? 1 : 0);
        }
    }
}
