package com.norrerex.uisdk.search;

import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.search.item.SearchItem;

/**
 * Removes the selected item at position. It also clears that item's selected flag in both the
 * contact and the search results, and refreshes the affected rows.
 */
public class ContactRemoveListener implements OnItemClickListener {

    public final SearchContactsActivity activity;

    public ContactRemoveListener(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // Negative positions, such as NO_POSITION (-1), are ignored.
        if (position >= 0) {
            // The item is read before removal so indexOf can find it in the other lists. That
            // lookup depends on SearchItem equality.
            SearchItem searchItem = (SearchItem) SearchContactsActivity.getSelectedItems(activity).get(position);

            SearchContactsActivity.getSelectedItems(activity).remove(position);
            SearchContactsActivity.getSelectedAdapter(activity).notifyItemRemoved(position);

            int positionOfItem = SearchContactsActivity.getContactResults(activity).indexOf(searchItem);

            // indexOf returns -1 when the item is not in that list.
            if (positionOfItem >= 0) {
                ((SearchItem) SearchContactsActivity.getContactResults(activity).get(positionOfItem)).setSelected(false);
                SearchContactsActivity.getContactsAdapter(activity).notifyItemChanged(positionOfItem);
            }

            positionOfItem = SearchContactsActivity.getSearchResults(activity).indexOf(searchItem);

            if (positionOfItem >= 0) {
                ((SearchItem) SearchContactsActivity.getSearchResults(activity).get(positionOfItem)).setSelected(false);
                SearchContactsActivity.getSearchAdapter(activity).notifyItemChanged(positionOfItem);
            }

            SearchContactsActivity.updateSelectionViewFor(activity);
        }
    }
}
