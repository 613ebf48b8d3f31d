/*
 * Single entry point for beginning work, which AppListContract.Presenter inherits.
 */
package virtualapp.mvp;

public interface Startable {
    void start();
}
