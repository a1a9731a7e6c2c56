/*
 * Shows a dialog with a title, two button labels and a list of statement lines, all taken from the
 * fragment arguments. onContentInflated uses the fields that parseArguments fills. onClick always
 * dismisses the dialog first. Agreeing then stores a flag through CacheHelper, and rejecting
 * clears the app cache through UserApi.
 */
package com.quatabex.ytmb.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.base.BaseDialogFragment;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.ui.adapter.ytmb.ImportantStatementAdapter;
import com.quatabex.ytmb.util.ScreenUtils;
import com.quatabex.ytmb.widget.RecyclerListView;

import java.util.ArrayList;

public class ImportantStatementDialog extends BaseDialogFragment {

    /**
     * Filled from the arguments under the keys "title", "btnReject", "btnAgree" and "contents";
     * callers must build the Bundle with exactly these keys.
     */
    String title;
    String cancelText;
    String agreeText;
    ArrayList<String> contents;

    @Override
    public void onContentInflated(View view, Bundle savedInstanceState) {
        super.onContentInflated(view, savedInstanceState);
        // The adapter is attached to the list before replaceData, so the statement lines render as
        // soon as they are set.
        BaseQuickAdapter adapter=new ImportantStatementAdapter();
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((AppCompatButton) view.findViewById(R.id.btn_cancel)).setText(cancelText);
        ((AppCompatButton) view.findViewById(R.id.btn_agree)).setText(agreeText);

        ((RecyclerListView) view.findViewById(R.id.rl_list)).setAdapter(adapter);
        adapter.replaceData(contents);

        // The dialog itself is the listener for both buttons, so every tap goes through onClick
        // below.
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_agree).setOnClickListener(this);
    }

    @Override
    protected void onDialogStart(Dialog dialog, Window window) {
        super.onDialogStart(dialog, window);
        // Width is 80% of the screen; on a 1080 px wide screen this gives 864 px.
        setDialogWidth(ScreenUtils.getScreenWidth()*0.8);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_important_statement;
    }

    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);
        title = args.getString("title");
        cancelText =args.getString("btnReject");
        agreeText = args.getString("btnAgree");
        contents = args.getStringArrayList("contents");
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Dismissal comes before the id check, so either button closes the dialog whatever action
        // follows.
        this.dismiss();
        if (view.getId() == R.id.btn_agree)
        {
            // Agreeing persists the flag so later code can read that the statement was accepted.
            CacheHelper.getInstance().setMajorImportant(true);
        } else if (view.getId() == R.id.btn_cancel){
            // Rejecting does not store the flag; it only clears the app cache.
            UserApi.getInstance().clearAppCache(getContext());
        }
    }
}
