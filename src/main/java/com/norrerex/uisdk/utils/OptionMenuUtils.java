/*
 * Builds one option-list AlertDialog per instance and reuses it. The constructor wires an
 * ArrayAdapter and a hidden custom title into the dialog. Each show call replaces the stored
 * options list, refills the adapter with display labels mapped from those option keys, and shows
 * the dialog. The stored list therefore stays position-aligned with the adapter rows. Clicks go to
 * an OptionClickListener built with this instance, which reads the listener, menu type, options
 * and list view through the static getters.
 */
package com.norrerex.uisdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.OnOptionClickListener;

import java.util.List;

public class OptionMenuUtils {

    public Context context;
    public ArrayAdapter<String> adapter;
    public AlertDialog dialog;
    /**
     * Set only by showOptionMenu; showUserOptionMenu leaves the previous value in place.
     */
    public int menuType;

    public TextView titleView;
    public List<String> options;
    public ListView listView;
    public OnOptionClickListener optionClickListener;

    public OptionMenuUtils(Context context) {

        this.context = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        adapter = new ArrayAdapter<>(this.context, R.layout.pm_simple_list_item);
        // The adapter is attached before create, so later clear and add calls change what the
        // existing dialog shows.
        builder.setAdapter(adapter, new OptionClickListener(this));

        // Must run before setCustomTitle, which would otherwise receive a null view.
        initTitleView();
        builder.setCustomTitle(titleView);

        dialog = builder.create();
        // Read after create so the getter returns the dialog's actual list.
        listView = dialog.getListView();
    }

    private void initTitleView() {
        titleView = new TextView(context);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(
                        R.dimen.pm_body_large_font_size));

        titleView.setTextColor(ContextCompat.getColor(context, R.color.pm_black));

        titleView.setTypeface(null, Typeface.BOLD);

        TypedValue typedValue = new TypedValue();

        // The theme's list item left padding is applied to the left, top and right of the title,
        // with no bottom padding. If the attribute does not resolve, the view keeps its default
        // padding.
        if (context.getTheme().resolveAttribute(android.R.attr.listPreferredItemPaddingLeft, typedValue, true)) {

            int padding = TypedValue.complexToDimensionPixelSize(
                    typedValue.data,
                    context.getResources().getDisplayMetrics());

            titleView.setPadding(padding, padding, padding, 0);
        }

        // Hidden until setTitle is called; once set, the title stays visible for every later show.
        titleView.setVisibility(View.GONE);
    }

    /**
     * The user is needed only for the unblock_user label, which includes the user's display name.
     */
    public void showUserOptionMenu(User user, List<String> options) {

        this.options = options;

        adapter.clear();

        for (int i = 0; i < this.options.size(); i++) {
            adapter.add(getOptionLabel(this.options.get(i), user));
        }

        adapter.notifyDataSetChanged();

        dialog.show();
    }

    /**
     * Passes no user, so the options must not contain unblock_user, or its label lookup fails on
     * the null user.
     */
    public void showOptionMenu(int menuType, List<String> options) {

        this.menuType = menuType;
        this.options = options;

        adapter.clear();

        for (int i = 0; i < this.options.size(); i++) {
            adapter.add(getOptionLabel(this.options.get(i), null));
        }

        adapter.notifyDataSetChanged();

        dialog.show();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps an option key to a localized label; an unknown key is returned unchanged as its own
     * label. A null key makes the string switch throw NullPointerException.
     */
    public String getOptionLabel(String optionKey, User user) {

        String optionLabel = optionKey;

        switch (optionKey) {

            case "view_profile":
                optionLabel = context.getResources().getString(R.string.pm_view_profile);
                break;

            case "send_message":
                optionLabel = context.getResources().getString(R.string.pm_new_message);
                break;

            case "make_admin":
                optionLabel = context.getResources().getString(R.string.pm_make_group_admin_text);
                break;

            case "remove_member":
                optionLabel = context.getResources().getString(R.string.pm_remove_user);
                break;

            case "left_group":
                optionLabel = context.getResources().getString(R.string.pm_leave_group);
                break;

            case "unblock_user":

                optionLabel = String.format(context.getResources().getString(R.string.pm_unblock_user),
                        context.getResources().getString(R.string.pm_unblock),
                        user.getDisplayName());

                break;

            case "delete_chat":
            // Both delete keys share the same Delete label.
            case "delete_call_log":
                optionLabel = context.getResources().getString(R.string.pm_delete);
                break;

            case "clear_chat":
                optionLabel = context.getResources().getString(R.string.pm_clear);
                break;

            case "block":
                optionLabel = context.getResources().getString(R.string.pm_block);
                break;

            case "unblock":
                optionLabel = context.getResources().getString(R.string.pm_unblock);
                break;

            case "mute":
                optionLabel = context.getResources().getString(R.string.pm_mute_conversation);
                break;

            case "unmute":
                optionLabel = context.getResources().getString(R.string.pm_unmute_conversation);
                break;
        }

        return optionLabel;
    }

    public void setOnOptionClickListener(OnOptionClickListener itemClickListener) {
        this.optionClickListener = itemClickListener;
    }

    public static OnOptionClickListener getOptionClickListener(OptionMenuUtils utils) {
        return utils.optionClickListener;
    }

    public static int getMenuType(OptionMenuUtils utils) {
        return utils.menuType;
    }

    public static List<String> getOptions(OptionMenuUtils utils) {
        return utils.options;
    }

    public static ListView getListView(OptionMenuUtils utils) {
        return utils.listView;
    }
}
