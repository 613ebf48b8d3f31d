package io.melrevan.virtualapp.adapter;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The app's list adapter: one item view delegate per item type.
 */
public class GeneralTypeAdapter extends MultiTypeAdapter {
}
