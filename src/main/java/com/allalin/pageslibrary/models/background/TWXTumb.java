package com.allalin.pageslibrary.models.background;

import com.allalin.pageslibrary.models.TWXPage;

/**
 * The low-resolution thumbnail of a page, drawn under its tiles while they load.
 */
public class TWXTumb extends TWXBackgroundImage {

    public TWXTumb(TWXPage page) {
        // One tile whose split is the larger content side rounded up, so its frame covers the
        // whole page.
        super(page, page.getId() + "_thumb", 0, 0, 1, 1, (int) Math.ceil(Math.max(page.getContentWidth(), page.getContentHeight())), page.getContentWidth(), page.getContentHeight());
    }
}
