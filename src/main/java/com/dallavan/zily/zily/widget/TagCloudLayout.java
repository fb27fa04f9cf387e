/*
 * Places adapter-built views left to right and wraps to a new line when the next view would cross
 * the right padding. setAdapter registers an observer, so each data change rebuilds all children
 * through populateViews. Each child's click reports its adapter position. onMeasure and onLayout
 * walk the children with the same wrapping rule and the spacings copied from
 * TagCloudConfiguration: measuring totals the height, and layout places each child.
 */
package com.dallavan.zily.zily.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class TagCloudLayout extends ViewGroup {
    private BaseAdapter adapter;
    private AdapterObserver adapterObserver;
    private int lineSpacing;
    /**
     * Copied once in init, so later changes to any TagCloudConfiguration do not reach this layout.
     */
    private int tagSpacing;

    private OnItemClickListener itemClickListener;

    public TagCloudLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TagCloudLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TagCloudConfiguration configuration = new TagCloudConfiguration(context, attrs);
        this.lineSpacing = configuration.getLineSpacing();
        this.tagSpacing = configuration.getTagSpacing();
    }

    private void populateViews() {
        // The old children go first, so a missing or empty adapter leaves no stale tags.
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            // The final copy lets each click listener report its own position rather than the loop
            // counter.
            final int position = i;
            // Views are always built fresh, with no convertView and no parent. addView then gives
            // each one default layout params.
            View view = adapter.getView(i, null, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.bytedance.applog.tracker.Tracker.onClick(v);

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes only from the spec: EXACTLY and AT_MOST give the spec size, and lines
        // wrap at it.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentWidth = resolveSize(parentWidth, widthMeasureSpec);

        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        int child_X = paddingLeft, child_Y = paddingTop, maxChildHeightInLine = 0,
                childMeasuredWidth,
                childMeasuredHeight;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
            // Children are measured against the parent specs minus padding, so a child using
            // MATCH_PARENT takes the full inner width.
            final int childWidthMeasureSpec =
                    getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, childLayoutParams.width);
            final int childHeightMeasureSpec =
                    getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, childLayoutParams.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            childMeasuredHeight = child.getMeasuredHeight();
            childMeasuredWidth = child.getMeasuredWidth();

            // item can't fit on this line, so move child_X back to the left padding and go
            // to the next line, below the tallest child of the line just ended.
            if (child_X + childMeasuredWidth + paddingRight > parentWidth) {
                child_X = paddingLeft;
                // point to next line
                child_Y += lineSpacing + maxChildHeightInLine;
                maxChildHeightInLine = childMeasuredHeight;
            }
            // track the tallest child in the current line
            maxChildHeightInLine = Math.max(childMeasuredHeight, maxChildHeightInLine);

            // With width 300, padding 10 on each side, tagSpacing 10 and 120-wide tags: x goes 10,
            // then 140, then 270. The third tag fails the check (270 + 120 + 10 > 300) and wraps
            // to x 10.
            child_X += childMeasuredWidth + tagSpacing;
        }

        // total height needed by the children
        int viewGroupChildrenHeight = child_Y + maxChildHeightInLine + paddingBottom;

        // EXACTLY forces the spec height and AT_MOST caps it: a needed 250 under AT_MOST 200 gives
        // 200.
        viewGroupChildrenHeight =
                resolveSize(viewGroupChildrenHeight, heightMeasureSpec);

        setMeasuredDimension(parentWidth, viewGroupChildrenHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wrapping follows the final laid-out width, which equals the measured width when the
        // parent honors the measurement.
        int measureWidth = r - l;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int curMeasuredX = paddingLeft;
        int curMeasuredY = paddingTop;
        int rowHighest = 0;

        // lay views
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            // GONE children take no room in the lines.
            if (child.getVisibility() == GONE) {
                continue;
            }

            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();

            if (curMeasuredX + w + paddingRight > measureWidth) {
                curMeasuredX = paddingLeft;
                curMeasuredY += lineSpacing + rowHighest;
                rowHighest = h;
            }
            rowHighest = Math.max(h, rowHighest);
            child.layout(curMeasuredX, curMeasuredY, curMeasuredX + w, curMeasuredY + h);
            curMeasuredX += w + tagSpacing;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Plain ViewGroup.LayoutParams read from XML need layout_width and layout_height. Margins
        // are not read.
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Only the adapter passed in last is observed; its data changes repopulate the layout.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            // The observer from the previous adapter is removed first, so that adapter's changes
            // no longer rebuild this layout.
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (this.adapterObserver == null) {
            this.adapterObserver = new AdapterObserver();
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        // Rebuilds right away; a null adapter just clears the children.
        populateViews();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) { this.itemClickListener = itemClickListener; }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Any data change discards and recreates every child view.
            populateViews();
        }

        @Override
        public void onInvalidated() {
            // Invalidation leaves the current children in place.
            super.onInvalidated();
        }
    }
}
