package io.melrevan.virtualapp.listener;

/**
 * Told which face of the face panel was picked, or that its delete key was.
 */
public interface OnFaceClickListener {

    /** The face's name and its picture's drawable id. */
    void onFaceClick(String face, int resId);

    void onDeleteClick();
}
