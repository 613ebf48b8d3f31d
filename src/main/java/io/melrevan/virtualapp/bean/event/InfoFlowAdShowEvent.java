package io.melrevan.virtualapp.bean.event;

/**
 * No rewarded ad may show at a game's start, and the ad config asks for the information-flow ad
 * instead: the game detail page shows it in its download button.
 */
public class InfoFlowAdShowEvent {
}
