/*
 * Connects ResellerLoginFragment's back and login buttons, its username and password fields, and
 * its forgot-password link to views found by id, and sets them back to null on unbind.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class ResellerLoginFragment_ViewBinding implements Unbinder {
  private ResellerLoginFragment target;

  public ResellerLoginFragment_ViewBinding(ResellerLoginFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has a different type, and the quoted
    // field name is used in the error message.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.edit_text_username, "field 'etUsername'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'etPassword'", EditText.class);
    target.tvForgotPassword = Utils.findRequiredViewAsType(source, R.id.text_forgot_pass, "field 'tvForgotPassword'", TextView.class);
  }

  @Override
  public void unbind() {
    ResellerLoginFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.btnLogin = null;
    target.etUsername = null;
    target.etPassword = null;
    target.tvForgotPassword = null;
  }
}
