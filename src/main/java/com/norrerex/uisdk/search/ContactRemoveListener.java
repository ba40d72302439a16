/*
 * Undoes a selection when an entry in the selected-items list is tapped. The item leaves
 * selectedItems, and its copies in contactResults and searchResults are found by indexOf, unmarked
 * and redrawn. Then updateSelectionView refreshes the summary.
 */
package com.norrerex.uisdk.search;

import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.search.item.SearchItem;

public class ContactRemoveListener implements OnItemClickListener {

    public final SearchContactsActivity activity;

    public ContactRemoveListener(SearchContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // Negative positions are ignored, such as RecyclerView's -1 for a holder that is no longer
        // bound.
        if (position >= 0) {
            // The item is read before it is removed, because after the remove this index points at
            // the next entry.
            SearchItem searchItem = (SearchItem) activity.selectedItems.get(position);

            activity.selectedItems.remove(position);
            activity.selectedAdapter.notifyItemRemoved(position);

            // indexOf matches by equals, so the same contact is found even if the list holds
            // another instance; -1 means it is not shown in that list.
            int positionOfItem = activity.contactResults.indexOf(searchItem);

            if (positionOfItem >= 0) {
                ((SearchItem) activity.contactResults.get(positionOfItem)).setSelected(false);
                activity.contactsAdapter.notifyItemChanged(positionOfItem);
            }

            positionOfItem = activity.searchResults.indexOf(searchItem);

            if (positionOfItem >= 0) {
                ((SearchItem) activity.searchResults.get(positionOfItem)).setSelected(false);
                activity.searchAdapter.notifyItemChanged(positionOfItem);
            }

            activity.updateSelectionView();
        }
    }
}
