/*
 * Reads the TagCloudLayout styled attributes once, at construction: line and tag spacing as pixel
 * sizes, a column count and a fixed flag. Each falls back to a default when XML leaves it unset.
 * The setters later change only this object.
 */
package com.dallavan.zily.zily.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dallavan.zily.zily.R;

public class TagCloudConfiguration {
    /**
     * These spacing defaults are raw pixels, not dp, because getDimensionPixelSize returns a
     * default exactly as given.
     */
    private final static int DEFAULT_LINE_SPACING = 5;
    private final static int DEFAULT_TAG_SPACING = 10;
    private final static int DEFAULT_COLUMN_SIZE = 3;

    private int lineSpacing;
    private int tagSpacing;
    private int columnSize;
    private boolean fixed;

    public TagCloudConfiguration(Context context, AttributeSet attrs){
        // attrs is null when the layout is built in code; then each value falls back to its
        // default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLayout);

        try {
            lineSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_lineSpacing,
                    DEFAULT_LINE_SPACING);
            tagSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_tagSpacing,
                    DEFAULT_TAG_SPACING);
            columnSize = a.getInteger(R.styleable.TagCloudLayout_columnSize, DEFAULT_COLUMN_SIZE);
            fixed = a.getBoolean(R.styleable.TagCloudLayout_isFixed, false);
        } finally {
            // The finally block recycles the TypedArray even if a read throws, and it must not be
            // used afterwards.
            a.recycle();
        }
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getTagSpacing() {
        return tagSpacing;
    }

    public void setTagSpacing(int tagSpacing) {
        this.tagSpacing = tagSpacing;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
