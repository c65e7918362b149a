package com.allalin.pageslibrary.models.background;

import com.allalin.pageslibrary.models.TWXMediaHolder;
import com.allalin.pageslibrary.models.TWXTwixlElement;

/**
 * One render tile of a holder's background: column x, row y of a horizontalTimes by verticalTimes
 * grid of split-sized tiles (the last row and column are cut to the content size).
 */
public class TWXBackgroundImage extends TWXTwixlElement {

    private final TWXMediaHolder parent;
    private final int column;
    private final int row;
    private final int horizontalTimes;
    private final int verticalTimes;
    private final int split;

    public TWXBackgroundImage(TWXMediaHolder parent, String id, int column, int row, int horizontalTimes, int verticalTimes, int split, double contentWidth, double contentHeight) {
        // The frame is cut at the content edge. Content 1200 wide with split 512 gives column 2 at
        // x 1024 with width 176.
        super(id, column * split, row * split, Math.min(split, contentWidth - column * split), Math.min(split, contentHeight - row * split));
        this.parent = parent;
        this.column = column;
        this.row = row;
        this.horizontalTimes = horizontalTimes;
        this.verticalTimes = verticalTimes;
        this.split = split;
    }

    public TWXMediaHolder getParent() {
        return parent;
    }

    /**
     * Width and height return the same split, since tiles are square before the edge cut.
     */
    public int getSplitWidth() {
        return split;
    }

    public int getSplitHeight() {
        return split;
    }

    /**
     * getX and getY return the grid column and row, not the frame position in points.
     */
    public int getX() {
        return column;
    }

    public int getY() {
        return row;
    }

    public int getHorizontalTimes() {
        return horizontalTimes;
    }

    public int getVerticalTimes() {
        return verticalTimes;
    }
}
