/*
 * Finds the client and reseller buttons by id for a LoginChoseUserFragment and writes them into
 * its fields. unbind() sets them to null and throws if it is called a second time.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class LoginChoseUserFragment_ViewBinding implements Unbinder {
  private LoginChoseUserFragment target;

  public LoginChoseUserFragment_ViewBinding(LoginChoseUserFragment target, View source) {
    this.target = target;

    target.btnClient = Utils.findRequiredViewAsType(source, R.id.btn_client, "field 'btnClient'", Button.class);
    target.btnReseller = Utils.findRequiredViewAsType(source, R.id.btn_reseller, "field 'btnReseller'", Button.class);
  }

  @Override
  public void unbind() {
    LoginChoseUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first is what makes a repeated unbind() throw.
    this.target = null;

    target.btnClient = null;
    target.btnReseller = null;
  }
}
