package io.melrevan.virtualapp.bean.event;

/**
 * Asks the game detail page to show its benefit tab.
 */
public class GameDetailJumpBenefitEvent {
}
