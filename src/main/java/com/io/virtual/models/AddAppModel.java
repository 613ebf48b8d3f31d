package com.io.virtual.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.calromex.yunyou.R;

/**
 * The "add" tile of a launchpad of local games: a tap opens the picker of apps to add. It is no
 * game, so it has no package.
 */
public class AddAppModel extends GameModel {
    private final Drawable icon;

    public AddAppModel(Context context) {
        name = context.getString(R.string.local_game_add);
        icon = ContextCompat.getDrawable(context, R.drawable.local_game_add);
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }
}
