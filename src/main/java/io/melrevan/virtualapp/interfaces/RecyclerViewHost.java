package io.melrevan.virtualapp.interfaces;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A page that shows its list in a RecyclerView and hands it out, e.g. to the list machinery that
 * fills it.
 */
public interface RecyclerViewHost {

    RecyclerView getRecyclerView();
}
