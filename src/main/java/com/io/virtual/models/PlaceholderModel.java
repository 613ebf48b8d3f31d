package com.io.virtual.models;

/**
 * An empty slot of a launchpad of local games, which the next game added takes. It is no game, so
 * it has no package, name or icon, and shows as a blank tile.
 */
public class PlaceholderModel extends GameModel {
}
