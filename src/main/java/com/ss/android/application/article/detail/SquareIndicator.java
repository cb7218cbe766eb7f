/*
 * Page indicator drawn as a row of small rectangles, one per page, with the current one
 * highlighted. init reads colors and sizes from resources before handing over to the inherited
 * setup. drawIndicator picks this class's night paints or the inherited day paints on every draw,
 * following the current theme. updateSize sets the minimum size from the rectangle size, the gap
 * and the dot count.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.DotIndicator;
import com.ss.android.uilib.base.ThemeUtils2;

public class SquareIndicator extends DotIndicator {
    //<editor-fold desc="Fields">
    private int itemWidth;
    private int itemHeight;
    private int itemInterval;
    protected Paint normalPaint;
    protected Paint selectedPaint;
    protected int selectedNightColor;
    protected int normalNightColor;
    private AppData themeManager;
    //</editor-fold>

    //<editor-fold desc="Life Cycle">
    public SquareIndicator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SquareIndicator(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
    //</editor-fold>

    //<editor-fold desc="Override Methods">
    @Override
    protected void init() {
        themeManager = AppData.getInstance();
        Resources res = context.getResources();
        boolean nightMode = ThemeManager.getInstance().nightMode;
        // selectedDotColor and unselectedDotColor are inherited fields. They are set here before
        // super.init() runs at the end of this method.
        selectedDotColor = res.getColor(ThemeUtils2.getResId(R.color.detail_more_page_position_selected, nightMode));
        unselectedDotColor = res.getColor(ThemeUtils2.getResId(R.color.detail_more_page_position_normal, nightMode));

        // Night colors are resolved once, with the theme current at init, and stored in the two
        // paints created below.
        selectedNightColor = res.getColor(ThemeUtils2.getResId(R.color.detail_more_page_position_selected_night, nightMode));
        normalNightColor = res.getColor(ThemeUtils2.getResId(R.color.detail_more_page_position_normal_night, nightMode));

        itemWidth = res.getDimensionPixelSize(R.dimen.detail_more_page_position_width);
        itemHeight = res.getDimensionPixelSize(R.dimen.detail_more_page_position_height);
        itemInterval = res.getDimensionPixelSize(R.dimen.detail_more_page_position_interval);
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(normalNightColor);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedNightColor);
        super.init();
    }

    @Override
    protected void drawIndicator(Canvas canvas) {
        // Nothing is drawn for a single page or none.
        if (dotCount > 1) {
            for (int i = 0; i < dotCount; i++) {
                // Example: width 10 and interval 5 put the third rectangle (i = 2) at x 30.
                int startX = i * (itemWidth + itemInterval);
                if (i == currentDot) {
                    // The theme is checked on each draw, so a switch takes effect on the next
                    // redraw without a new init.
                    if (ThemeManager.getInstance().nightMode) {
                        canvas.drawRect(new RectF(startX, 0, startX + itemWidth, itemHeight + 0), selectedPaint);
                    } else {
                        canvas.drawRect(new RectF(startX, 0, startX + itemWidth, 0 + itemHeight), selectedDotPaint);
                    }
                } else {
                    if (ThemeManager.getInstance().nightMode) {
                        canvas.drawRect(new RectF(startX, 0, startX + itemWidth, itemHeight + 0), normalPaint);
                    } else {
                        canvas.drawRect(new RectF(startX, 0, startX + itemWidth, 0 + itemHeight), unselectedDotPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void updateSize() {
        setMinimumHeight(itemHeight);
        // Width of n rectangles and n - 1 gaps. Example: 3 dots, width 10 and interval 5 give 10 +
        // 15 × 2 = 40.
        setMinimumWidth(itemWidth + (itemWidth + itemInterval) * (dotCount - 1));
    }
    //</editor-fold>
}
