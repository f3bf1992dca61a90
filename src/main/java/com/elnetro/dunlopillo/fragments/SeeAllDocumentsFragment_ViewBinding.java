/*
 * Connects a SeeAllDocumentsFragment to its inflated layout through ButterKnife. The constructor
 * finds the documents RecyclerView and the toolbar back-arrow image by id in the source view and
 * stores them in the fragment's fields, and unbind() sets them back to null. Both lookups are
 * required, so a layout missing either id fails at binding time.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class SeeAllDocumentsFragment_ViewBinding implements Unbinder {
  private SeeAllDocumentsFragment target;

  @UiThread
  public SeeAllDocumentsFragment_ViewBinding(SeeAllDocumentsFragment target, View source) {
    this.target = target;

    target.rvDocuments = Utils.findRequiredViewAsType(source, R.id.recycler_documents_detail, "field 'rvDocuments'", RecyclerView.class);
    target.image_back_arrow = Utils.findRequiredViewAsType(source, R.id.toolbar_v2_search_back_img, "field 'image_back_arrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeeAllDocumentsFragment target = this.target;
    // A second unbind() call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDocuments = null;
    target.image_back_arrow = null;
  }
}
