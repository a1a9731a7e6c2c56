/*
 * Binds each commonly used function on the home screen to a cell showing its icon and name;
 * tapping a cell passes the item to BusHelper.openFunction.
 */
package com.quatabex.ytmb.ui.adapter.ytmb;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseActivity;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.util.ImageLoaderHelper;

/**
 * <pre>
 *     des   首页常用功能适配器
 * </pre>
 *
 */
public class HomeCommonFunctionAdapter extends BaseQuickAdapter<FunctionItem, BaseViewHolder> {

    private Context context;

    public HomeCommonFunctionAdapter(Context context) {
        super(R.layout.item_home_common_function);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final FunctionItem functionItem) {
        ImageLoaderHelper.getInstance().loadImageSafely(context, functionItem.IconUrl, (ImageView) holder.getView(R.id.tv_function_ico),R.mipmap.ic_com_loading_b);
        holder.setText(R.id.tv_function_name, functionItem.Name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context given to the constructor, not the view's, so the adapter must
                // be created with a BaseActivity or the click throws ClassCastException.
                BusHelper.openFunction((BaseActivity) context,functionItem);
            }
        });
    }
}
