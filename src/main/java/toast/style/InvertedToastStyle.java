/*
 * Keeps every CompactToastStyle size and spacing but swaps the colors to dark text on a light,
 * opaque background.
 */
package toast.style;

import android.content.Context;

public class InvertedToastStyle extends CompactToastStyle {

    public InvertedToastStyle(Context context) {
        super(context);
    }

    @Override
    public int getTextColor() {
        return 0xbb000000;
    }

    @Override
    public int getBackgroundColor() {
        return 0xffeaeaea;
    }
}
