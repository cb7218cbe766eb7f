/*
 * Shows a debug dialog with four editable title font sizes, pre-filled from FontSizeManager's
 * stored list or, when that list is empty, from FeedApiPaths.defaultFontSizes. Closing the dialog
 * in any way parses all four fields. It then hands the new list to the FontSizeListener, or
 * reports invalid input. The dialog never writes to FontSizeManager itself; keeping the values is
 * up to the listener.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ss.android.article.base.R;
import com.ss.android.application.app.appdata.FeedApiPaths;
import com.ss.android.uilib.dialog.SafeDialog;

import java.util.ArrayList;
import java.util.List;

public class FontSizeDialog extends SafeDialog {

    /**
     * May be null; the dismiss handler then discards all edits.
     */
    FontSizeListener listener;
    /**
     * The dialog's own list of sizes, indexed 0 normal, 1 small, 2 large, 3 extra large. The same
     * order is used when filling the fields and when rebuilding the list on dismiss.
     */
    List<Integer> fontSizes = new ArrayList<>();

    public FontSizeDialog(Activity context, FontSizeListener listener) {
        super(context, R.style.detail_more_dlg);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_debug_dialog);
        fontSizes.addAll(FontSizeManager.getInstance().getFontSizes());
        final EditText smallText = (EditText) this.findViewById(R.id.title_font_small);
        // A non-empty stored list must hold at least four entries, since indexes up to 3 are read.
        smallText.setText(String.valueOf(fontSizes.isEmpty() ? FeedApiPaths.defaultFontSizes[1] : fontSizes.get(1)));
        final EditText normalText = (EditText) this.findViewById(R.id.title_font_normal);
        normalText.setText(String.valueOf(fontSizes.isEmpty() ? FeedApiPaths.defaultFontSizes[0] : fontSizes.get(0)));
        final EditText largeText = (EditText) this.findViewById(R.id.title_font_large);
        largeText.setText(String.valueOf(fontSizes.isEmpty() ? FeedApiPaths.defaultFontSizes[2] : fontSizes.get(2)));
        final EditText exlargeText = (EditText) this.findViewById(R.id.title_font_exlarge);
        exlargeText.setText(String.valueOf(fontSizes.isEmpty() ? FeedApiPaths.defaultFontSizes[3] : fontSizes.get(3)));

        // Dismissal is the only save path, so a back press or an outside tap also triggers the
        // parse.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    try {
                        fontSizes.clear();
                        // Rebuilt in stored order (normal, small, large, extra large), matching
                        // the indexes read in onCreate.
                        fontSizes.add(Integer.parseInt(normalText.getText().toString()));
                        fontSizes.add(Integer.parseInt(smallText.getText().toString()));
                        fontSizes.add(Integer.parseInt(largeText.getText().toString()));
                        fontSizes.add(Integer.parseInt(exlargeText.getText().toString()));
                        listener.onFontSizesChanged(1, fontSizes);
                    } catch (Exception e) {
                        listener.onInvalidInput();
                    }
                }
            }
        });
        // Full-width, content-height window centered on screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
    }
}
