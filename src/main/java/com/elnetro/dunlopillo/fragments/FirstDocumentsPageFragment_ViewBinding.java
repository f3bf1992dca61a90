/*
 * Connects FirstDocumentsPageFragment's three @BindView fields to the views of its inflated
 * layout. Each view is looked up by id and type, and a missing view throws an exception naming the
 * field. unbind clears the fields and can succeed only once.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class FirstDocumentsPageFragment_ViewBinding implements Unbinder {
  private FirstDocumentsPageFragment target;

  @UiThread
  public FirstDocumentsPageFragment_ViewBinding(FirstDocumentsPageFragment target, View source) {
    this.target = target;

    target.rvDocuments = Utils.findRequiredViewAsType(source, R.id.recycler_first_document, "field 'rvDocuments'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_first_document, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.text_no_result_first_documents, "field 'tvNoResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstDocumentsPageFragment target = this.target;
    // Calling unbind a second time throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDocuments = null;
    target.refreshLayout = null;
    target.tvNoResult = null;
  }
}
