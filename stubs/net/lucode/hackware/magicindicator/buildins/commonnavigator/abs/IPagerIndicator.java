/*
 * Stand-in for MagicIndicator (not served): the mark under the current title.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
