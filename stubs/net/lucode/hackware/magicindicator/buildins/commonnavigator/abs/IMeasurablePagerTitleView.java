/*
 * Stand-in for MagicIndicator (not served): a title that tells where its content (its text, say)
 * lies, in the navigator's title row, so an indicator can fit the content rather than the title.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
