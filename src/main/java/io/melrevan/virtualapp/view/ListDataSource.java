package io.melrevan.virtualapp.view;

import java.util.List;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.reactivex.Observable;

/**
 * Where a SmartListGroup gets its adapter and its pages from.
 */
public interface ListDataSource<T> {

    /**
     * The adapter that shows the list, asked for once after the source is set, at its first
     * load. data is what the list holds then.
     */
    GeneralTypeAdapter createAdapter(List<?> data);

    /**
     * One page (the first is 1). Each subscription loads it once; a list emitted again for the
     * same page replaces the one emitted before.
     */
    Observable<List<?>> loadPage(int page);
}
