/*
 * Looks up the four views of a DocumentsFragment in its inflated layout and stores them in its
 * fields; unbind clears them again. Each id must exist with the matching view class, or the
 * constructor throws. A second unbind call throws because the target is already null.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class DocumentsFragment_ViewBinding implements Unbinder {
  private DocumentsFragment target;

  public DocumentsFragment_ViewBinding(DocumentsFragment target, View source) {
    this.target = target;

    target.rvDocuments = Utils.findRequiredViewAsType(source, R.id.recycler_documents, "field 'rvDocuments'", RecyclerView.class);
    target.tvParentDocTitle = Utils.findRequiredViewAsType(source, R.id.text_documents_page_title, "field 'tvParentDocTitle'", TextView.class);
    target.imageBackArrow = Utils.findRequiredViewAsType(source, R.id.image_back_documents_page, "field 'imageBackArrow'", ImageView.class);
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.text_no_result_documents_inside, "field 'tvNoResult'", TextView.class);
  }

  @Override
  public void unbind() {
    DocumentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same four fields the constructor set; keep both lists in step so no view stays
    // referenced after unbind.
    target.rvDocuments = null;
    target.tvParentDocTitle = null;
    target.imageBackArrow = null;
    target.tvNoResult = null;
  }
}
