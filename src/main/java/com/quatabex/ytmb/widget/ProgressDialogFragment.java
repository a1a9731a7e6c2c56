/*
 * Shows an indeterminate progress dialog as a fragment added under the tag "loading". The static
 * show methods pack the title, message and cancel flag into the arguments and commit the fragment.
 * onCreateDialog reads them back to build the dialog.
 */
package com.quatabex.ytmb.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quatabex.ytmb.util.StringUtils;

public class ProgressDialogFragment extends AppCompatDialogFragment {
    private boolean cancel;
    private String title = "";
    private String message = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public ProgressDialogFragment() {

    }

    @Override
    public MaterialDialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must already be set, as show does; a missing cancel value defaults to true.
        title = getArguments().getString("title");
        message = getArguments().getString("message");
        cancel = getArguments().getBoolean("cancel", true);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.progress(true, 0);
        // A blank title is passed as null, so the dialog shows no title.
        builder.title(StringUtils.isBlank(title) ? null : title);
        builder.content(message);
        // The dialog starts non-cancelable; once it is shown, the listener applies the requested
        // cancel flag, so back-button cancelling follows the argument while outside touches never
        // cancel.
        builder.cancelable(false);
        MaterialDialog materialDialog = builder.build();
        materialDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (getDialog() != null) {
                    getDialog().setCanceledOnTouchOutside(false);
                    getDialog().setCancelable(cancel);
                }
            }
        });

        return materialDialog;
    }

    public static ProgressDialogFragment show(Activity context, String title, String message, boolean cancel) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("message", message);
            bundle.putBoolean("cancel", cancel);
            progressDialogFragment.setArguments(bundle);
            // The context must be a FragmentActivity. A failed cast or commit is only printed, and
            // the fragment is returned anyway without having been added.
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.add(progressDialogFragment, "loading");
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialogFragment;
    }

    /**
     * Cancel defaults to true.
     */
    public static ProgressDialogFragment show(Activity context, String title, String message) {
        return ProgressDialogFragment.show(context, title, message, true);
    }
}
