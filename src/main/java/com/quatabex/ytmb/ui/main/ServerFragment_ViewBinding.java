/*
 * Binds ServerFragment's three view fields to required views by id when constructed, and sets them
 * back to null in unbind, which may run only once; the fragment's null checks on these fields
 * depend on that clearing.
 */
package com.quatabex.ytmb.ui.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.ui.web.WebRefershLayout;
import com.quatabex.ytmb.widget.StateBarView;

public class ServerFragment_ViewBinding implements Unbinder {
  private ServerFragment target;

  public ServerFragment_ViewBinding(ServerFragment target, View source) {
    this.target = target;

    target.mWebLayout = Utils.findRequiredViewAsType(source, R.id.web_refersh_layout, "field 'mWebLayout'", WebRefershLayout.class);
    target.mStateBarView = Utils.findRequiredViewAsType(source, R.id.v_state_bar, "field 'mStateBarView'", StateBarView.class);
    target.mActionBarWidget = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBarWidget'", BaseActionBarWidget.class);
  }

  @Override
  public void unbind() {
    ServerFragment target = this.target;
    // A cleared binding throws rather than being cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebLayout = null;
    target.mStateBarView = null;
    target.mActionBarWidget = null;
  }
}
