/*
 * Handles a tap in an option dialog. It closes the dialog, reports the chosen option string
 * together with OptionMenuUtils' menu type to the registered listener, then resets the list view's
 * selection.
 */
package com.norrerex.uisdk.utils;

import android.content.DialogInterface;

public class OptionClickListener implements DialogInterface.OnClickListener {

    public final OptionMenuUtils optionMenuUtils;

    public OptionClickListener(OptionMenuUtils optionMenuUtils) {
        this.optionMenuUtils = optionMenuUtils;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled before the listener runs. With no listener registered, only the
        // cancel and the selection reset happen.
        dialog.cancel();
        if (OptionMenuUtils.getOptionClickListener(optionMenuUtils) != null) {
            OptionMenuUtils.getOptionClickListener(optionMenuUtils).onOptionClick(OptionMenuUtils.getMenuType(optionMenuUtils), (String) OptionMenuUtils.getOptions(optionMenuUtils).get(which));
        }
        OptionMenuUtils.getListView(optionMenuUtils).setSelection(-1);
    }
}
