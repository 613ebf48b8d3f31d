package io.melrevan.virtualapp.utils.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The one factory the home tabs share (BaseMainHomeListFragment.getSharedInstance), made once on
 * first use: rows inflate their layouts through it.
 */
public class DelegateFactory {

    /** The layout inflated for the parent, not attached to it. */
    public View inflate(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }
}
