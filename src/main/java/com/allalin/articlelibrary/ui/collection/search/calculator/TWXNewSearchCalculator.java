package com.allalin.articlelibrary.ui.collection.search.calculator;

import android.content.Context;

import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;

import java.util.Arrays;

/**
 * Lays out search results, which all share one cell style, as a uniform grid.
 */
public class TWXNewSearchCalculator {

    private final TWXIStyle cellStyle;
    /**
     * One column until set.
     */
    private int numberOfColumns = 1;
    private int spacing;
    private int[] colSpans = new int[0];
    private int[] rowSpans = new int[0];

    public TWXNewSearchCalculator(Context context, TWXIStyle cellStyle) {
        this.cellStyle = cellStyle;
    }

    public void setNumberOfColumns(int numberOfColumns) {
        this.numberOfColumns = numberOfColumns;
    }

    /** The gap between cells in px, used across and along the scroll. */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Call with the result count before setManager. Until then the manager gets empty span arrays.
     */
    public void start(int itemCount) {
        colSpans = new int[itemCount];
        rowSpans = new int[itemCount];
        // Every result takes the same rounded span, so a style span of 2.4 gives 2.
        Arrays.fill(colSpans, (int) Math.round(cellStyle.getColSpan()));
        Arrays.fill(rowSpans, (int) Math.round(cellStyle.getRowSpan()));
    }

    /** Hands the grid to the manager, which places the cells once it knows its size. */
    public void setManager(TWXFreeFlowLayoutManager manager) {
        // The one spacing is used in both directions.
        manager.setCells(numberOfColumns, spacing, spacing, colSpans, rowSpans);
    }
}
