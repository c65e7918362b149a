package com.allalin.articlelibrary.data.room.interfaces;

/**
 * A cell style, as used to lay out the cells of a collection grid.
 */
public interface TWXIStyle {

    /**
     * Spans are doubles, so a cell may cover part of a column or row.
     */
    double getColSpan();

    double getRowSpan();

    double getRowHeight();
}
