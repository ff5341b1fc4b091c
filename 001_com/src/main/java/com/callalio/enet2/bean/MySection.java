/*
 * Models one row of a sectioned list: either a header row with a title and an isMore flag, or an
 * item row wrapping one ItemTool.
 */
package com.callalio.enet2.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySection extends SectionEntity<ItemTool> {
    private boolean isMore;

    public MySection(boolean isHeader, String header, boolean isMore) {
        super(isHeader, header);
        this.isMore = isMore;
    }

    /**
     * Item rows leave isMore at its default of false.
     */
    public MySection(ItemTool toolsBean) {
        super(toolsBean);
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }
}
