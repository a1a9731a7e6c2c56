/*
 * Shows a list of statement strings as numbered rows.
 */
package com.quatabex.ytmb.ui.adapter.ytmb;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatabex.ytmb.R;

/**
 * <pre>
 *     desc   ：重要说明adapter
 * </pre>
 *
 */
public class ImportantStatementAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImportantStatementAdapter() {
        super(R.layout.list_item_important_statment);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // The number is the layout position plus one, so the first row reads 1; the layout
        // position also counts any header rows the adapter has.
        holder.setText(R.id.tv_number, "" + (holder.getLayoutPosition() + 1));
        holder.setText(R.id.tv_content, item);
    }
}
