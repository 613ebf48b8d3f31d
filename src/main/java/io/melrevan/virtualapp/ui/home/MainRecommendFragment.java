package io.melrevan.virtualapp.ui.home;

/**
 * 首页推荐：the home feed's recommend tab, whose "today's recommendations" rotate through
 * RecommendReplaceManager and HomeBackupReplaceManager. Its page loading comes with the tab's
 * content.
 */
public abstract class MainRecommendFragment extends BaseMainHomeListFragment {
}
