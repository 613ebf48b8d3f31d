package io.melrevan.virtualapp.bean;

/**
 * The one row a detail tab's list shows when it has nothing (no archive yet): a picture, a line of
 * text and the button that leads to adding the first one.
 */
public class DetailCommentEmptyBean {
}
