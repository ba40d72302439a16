/*
 * Reports either a selected start-to-end range or one selected page position.
 */
package com.norrerex.uisdk.interfaces;

public interface SelectionListener {
 void onRangeSelected(int start, int end);
 void onPageSelected(int position);
}
