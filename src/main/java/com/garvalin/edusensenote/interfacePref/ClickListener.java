/*
 * Callback given the adapter position of a tapped list item.
 */
package com.garvalin.edusensenote.interfacePref;

public interface ClickListener {

    void onItemClicked(int position);
}
