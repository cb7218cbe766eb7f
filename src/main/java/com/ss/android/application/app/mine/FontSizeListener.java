/*
 * Receives the dialog's parsed size list, or a notice of unparsable input.
 */
package com.ss.android.application.app.mine;

import java.util.List;

public interface FontSizeListener {
    void onFontSizesChanged(int type, List<Integer> newSizes);

    void onInvalidInput();
}
