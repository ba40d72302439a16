/*
 * Backs the search suggestion list. A fixed array of candidate strings is narrowed by
 * SuggestionFilter, which stores its matches back through setSuggestions, and only those matches
 * are counted and drawn. Rows are inflated from suggest_item and recycled through a ViewHolder
 * kept in each row's tag. The icon and the single-line setting are fixed at construction and
 * applied to the rows.
 */
package com.norrerex.uisdk.ui.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrerex.uisdk.R;

import java.util.ArrayList;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

  /**
   * Full candidate list that the filter searches; it is never listed directly.
   */
  public String[] items;
  public LayoutInflater inflater;
  public Drawable icon;
  /**
   * Current filtered matches. The list starts empty, so nothing is listed until a filter run
   * publishes results.
   */
  public ArrayList<String> suggestions;
  public boolean singleLine;

  public SuggestionAdapter(Context context, String[] items, Drawable icon, boolean singleLine) {
    inflater = LayoutInflater.from(context);
    suggestions = new ArrayList<String>();
    this.items = items;
    this.icon = icon;
    this.singleLine = singleLine;
  }

  /**
   * Static setter used by SuggestionFilter; it swaps in the given list by reference and returns
   * that same list.
   */
  public static ArrayList<String> setSuggestions(SuggestionAdapter adapter, ArrayList<String> suggestions) {
    adapter.suggestions = suggestions;
    return suggestions;
  }

  public static String[] getItems(SuggestionAdapter adapter) {
    return adapter.items;
  }

  public static Drawable getIcon(SuggestionAdapter adapter) {
    return adapter.icon;
  }

  @Override
  public int getCount() {
    return suggestions.size();
  }

  @Override
  public Filter getFilter() {
    // Each call builds a new filter bound to this adapter.
    return new SuggestionFilter(this);
  }

  @Override
  public Object getItem(int position) {
    return suggestions.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are just positions, so they shift whenever the suggestions change.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    // A fresh row gets its holder once. A recycled row reuses the holder stored in its tag, which
    // skips the findViewById lookups.
    if(convertView == null) {
      convertView = inflater.inflate(R.layout.suggest_item, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }
    else{
      holder = (ViewHolder)convertView.getTag();
    }

    String entry = (String)getItem(position);
    holder.textView.setText(entry);

    // Single-line mode truncates long entries with an ellipsis at the end.
    if(singleLine){
      holder.textView.setSingleLine();
      holder.textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    return convertView;
  }

  private class ViewHolder
  {
    public TextView textView;
    public ImageView iconView;

    public ViewHolder(View rowView)
    {
      textView = (TextView)rowView.findViewById(R.id.suggestion_text);
      // The icon is set once, when the holder is created, so recycled rows keep it. With a null
      // icon the icon view is never looked up.
      if(icon != null) {
        iconView = (ImageView)rowView.findViewById(R.id.suggestion_icon);
        iconView.setImageDrawable(icon);
      }
    }
  }

}
