/*
 * Pairs the result code with the Intent an activity sent back; both are final, set once by the
 * constructor.
 */
package com.xmbz.base.bean;

import android.content.Intent;

/**
 * What a started activity answered.
 */
public class ActivityResult {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
