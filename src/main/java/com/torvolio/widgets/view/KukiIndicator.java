/*
 * Draws a horizontal strip of tab titles that follows a ViewPager. setTitles creates one TextView
 * per title, and onMeasure gives each one cellWidth, the inner width divided by visibleCount.
 * onDraw moves an underline bar under the current cell. While the pager scrolls, onPageScrolled
 * works out the bar's offset and scrolls the strip sideways. Page selection recolours the tabs,
 * and all three page callbacks are passed on to the optional listener. cellWidth is 0 until the
 * first measure, so the bar and the scroll position depend on layout having run.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.utils.DensityUtils;

import java.util.ArrayList;

public class KukiIndicator extends LinearLayout implements OnPageChangeListener {
    private static final String tag = KukiIndicator.class.getSimpleName();

    private int titleTextSize = 14;
    private ArrayList<String> titles;
    private int visibleCount = 4;
    private ViewPager viewPager;
    /**
     * Optional receiver of the pager events this view forwards.
     */
    private KukiIndicatorPageChangedListener listener;
    /**
     * Index of the tab currently drawn in FocusedColor; setCurrentItem uses it to restore the
     * previous tab's colour.
     */
    private int lastFocusedItem = 0;
    private int FocusedColor = Color.parseColor("#00ace7");
    private int NormalColor = Color.parseColor("#999999");
    private int LineColor = Color.parseColor("#00ace7");
    private Paint paint;
    private Path shapePath;
    /**
     * Bar displacement from the first cell, (position + offset) * cellWidth, set on each scroll
     * callback.
     */
    private float deltaXOffset;
    /**
     * Left edge that centres the bar in the first cell, recomputed on every draw.
     */
    private float originXOffset;

    private Context context;
    /**
     * Bar length; 0 means unset, and onMeasure then defaults it to cellWidth.
     */
    private int barWidth;

    public KukiIndicator(Context context) {
        this(context, null);
    }

    public KukiIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // LinearLayout skips onDraw by default; this is required for the bar to be drawn.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        paint = new Paint();
        paint.setColor(LineColor);
        paint.setStrokeWidth(DensityUtils.dp2px(2));
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Registers this view as the pager's single change listener, so callers wanting page
        // events must use setOnPageChangeListener here instead.
        viewPager.setOnPageChangeListener(this);
    }

    public void setOnPageChangeListener(KukiIndicatorPageChangedListener listener) {
        this.listener = listener;
    }


    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
        // Keep the focused index inside the new list, else fall back to the first tab.
        if (lastFocusedItem >= titles.size()) {
            lastFocusedItem = 0;
        }
        removeAllViews();
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tab's position among the children is its page index, so clicking the third
                // title selects page 2.
                int index = indexOfChild(v);
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        };
        for (int i = 0; i < titles.size(); i++) {
            String text = titles.get(i);
            TextView childView = new TextView(context);
            childView.setText(text);
            childView.setTextSize(titleTextSize);
            if (i == lastFocusedItem) {
                childView.setTextColor(FocusedColor);
            } else {
                childView.setTextColor(NormalColor);
            }
            childView.setGravity(Gravity.CENTER);
            addView(childView);
            childView.setOnClickListener(listener);
        }
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                // Relies on children matching titles one to one, as setTitles creates them.
                TextView child = (TextView) getChildAt(i);
                child.setTextSize(titleTextSize);
            }
        }

    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
        requestLayout();
    }

    public void setCurrentItem(int itemIndex) {
        if (itemIndex != lastFocusedItem) {
            TextView lastItem = (TextView) getChildAt(lastFocusedItem);
            lastItem.setTextColor(NormalColor);
        }
        View v = getChildAt(itemIndex);
        ((TextView) v).setTextColor(FocusedColor);
        // Records the child's index as the focused tab.
        lastFocusedItem = indexOfChild(v);
        if (viewPager != null) {
            viewPager.setCurrentItem(itemIndex);
        }
    }

    private int cellWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Skipping avoids dividing by zero; children then keep LinearLayout's own sizing.
        if (visibleCount == 0) {
            return;
        }
        int totalWidth = getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight();
        int totalHeight = getMeasuredHeight() - getPaddingBottom()
                - getPaddingTop();
        int maxCellHeight = 0;
        // E.g. 1080 px inner width with visibleCount 4 gives cellWidth 270, so only four tabs fit
        // and the rest are reached by scrolling.
        cellWidth = totalWidth / visibleCount;
        barWidth = barWidth == 0 ? cellWidth : barWidth;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With wrap_content height, children are measured without a height limit and the
            // tallest sets the strip height; otherwise each child gets the full inner height
            // exactly.
            switch (getLayoutParams().height) {
                case ViewGroup.LayoutParams.WRAP_CONTENT:
                    child.measure(MeasureSpec.makeMeasureSpec(cellWidth,
                            MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0,
                            MeasureSpec.UNSPECIFIED));
                    if (child.getMeasuredHeight() > maxCellHeight) {
                        maxCellHeight = child.getMeasuredHeight();
                    }
                    break;
                default:
                    child.measure(MeasureSpec.makeMeasureSpec(cellWidth,
                            MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                            totalHeight, MeasureSpec.EXACTLY));
                    break;
            }
            // Fixed width and zero weight stop LinearLayout from stretching tabs to fill the row,
            // which is what lets them overflow and scroll.
            LinearLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.weight = 0;
            params.width = cellWidth;
            params.height = LayoutParams.MATCH_PARENT;
            child.setLayoutParams(params);
        }
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            totalHeight = maxCellHeight;
        }
        totalHeight += getPaddingBottom() + getPaddingTop();

        setMeasuredDimension(
                totalWidth + getPaddingRight() + getPaddingLeft()
                        | MeasureSpec.EXACTLY, totalHeight
                        | MeasureSpec.EXACTLY);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
        // E.g. position 1, offset 0.5, cellWidth 270 gives 405 px, half way between the second and
        // third cells.
        deltaXOffset = (position + offset) * cellWidth;
        if (offset > 0f
                && position < viewPager.getAdapter().getCount() - 2) {
            // The strip scrolls only partway through a swipe and before the last two pages. With
            // visibleCount 4 and cellWidth 270, position 3 at offset 0.5 scrolls to (3 - 4 + 2) *
            // 270 + 135 = 405. Position 1 gives -135, which is clamped to 0.
            int x = (position - visibleCount + 2) * cellWidth
                    + (int) (cellWidth * offset);
            if (x <= 0) {
                x = 0;
            }
            scrollTo(x, 0);
        }
        postInvalidate();
    }

    public void setFocusedColor(int color) {
        this.FocusedColor = color;
    }

    public void setNormalColor(int color) {
        this.NormalColor = color;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public int getBarWidth() {
        return barWidth;
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() > 0) {
            setShapePath();
            float translateXOffset = originXOffset + deltaXOffset;
            canvas.save();
            // The canvas follows the view's scroll, so the bar moves with the tabs; y =
            // getHeight() puts it on the bottom edge.
            canvas.translate(translateXOffset, getHeight());
            canvas.drawPath(shapePath, paint);
            canvas.restore();
        }

    }

    private void setShapePath() {
        if (shapePath == null) {
            shapePath = new Path();
        } else {
            shapePath.reset();
        }
        shapePath.moveTo(0, 0);
        // Centres the bar in its cell, e.g. (270 - 200) / 2 = 35 px plus left padding.
        originXOffset = (cellWidth - barWidth) / 2 + getPaddingLeft();
        shapePath.lineTo(barWidth, 0);
        // The path is a zero-area line, so FILL would draw nothing; STROKE draws it with the 2 dp
        // width set in the constructor.
        paint.setStyle(Style.STROKE);
        shapePath.close();
    }

    public interface KukiIndicatorPageChangedListener {
        public void onPageSelected(int position);

        public void onPageScrollStateChanged(int state);

        public void onPageScrolled(int position, float offset, int offsetPixels);

    }
}
