/*
 * Stateless statics: savePosition copies a view's four margins into a new Position and stores it
 * in the bean's field for that view's id, and applyPosition writes such a Position back as the
 * view's margins.
 */
package com.pelreno.sw.g;

import android.view.View;
import android.view.ViewGroup;

import com.pelreno.libretrodroid.R;
import com.pelreno.sw.gamepad.ViewPositionBean;

/**
 * Reads a pad view's position (its margins) into the bean field that its id names, and puts a
 * saved position back.
 */
public final class ViewPositionHelper {

    private ViewPositionHelper() {
    }

    public static void savePosition(View view, ViewPositionBean bean) {
        // The view's layout params must be MarginLayoutParams; any other kind makes this cast
        // throw ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        ViewPositionBean.Position position = new ViewPositionBean.Position();
        position.leftMargin = params.leftMargin;
        position.topMargin = params.topMargin;
        position.rightMargin = params.rightMargin;
        position.bottomMargin = params.bottomMargin;

        // An id outside these nine builds the Position but leaves the bean unchanged; a second
        // save of the same view replaces the first.
        int id = view.getId();
        if (id == R.id.button_a) {
            bean.setaBtn(position);
        } else if (id == R.id.button_b) {
            bean.setbBtn(position);
        } else if (id == R.id.button_x) {
            bean.setxBtn(position);
        } else if (id == R.id.button_y) {
            bean.setyBtn(position);
        } else if (id == R.id.select) {
            bean.setSelectBtn(position);
        } else if (id == R.id.start) {
            bean.setStartBtn(position);
        } else if (id == R.id.fangxiang) {
            bean.setFangxiang(position);
        } else if (id == R.id.lb) {
            bean.setLbBtn(position);
        } else if (id == R.id.rb) {
            bean.setRbBtn(position);
        }
    }

    /** A null position (the view was not saved) leaves the view where it is. */
    public static void applyPosition(View view, ViewPositionBean.Position position) {
        if (position == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(position.leftMargin, position.topMargin, position.rightMargin, position.bottomMargin);
        // Setting the params again asks for a new layout, so the margins changed in place take
        // effect.
        view.setLayoutParams(params);
    }
}
