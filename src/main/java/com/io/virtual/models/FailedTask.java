package com.io.virtual.models;

/**
 * A game whose install failed, known only by its package.
 */
public class FailedTask extends GameModel {

    public FailedTask(String packageName) {
        this.packageName = packageName;
        this.name = packageName;
    }
}
