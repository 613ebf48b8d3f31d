package io.melrevan.virtualapp.ui.search;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The page of a combined game (several games under one page). The download manager and the reward
 * ads tell it from the game detail page: on it a finished download of a game-detail bean is
 * prompted for install, and reward ads show without the usual limits.
 */
public class CombinedDetailActivity extends AppCompatActivity {
}
