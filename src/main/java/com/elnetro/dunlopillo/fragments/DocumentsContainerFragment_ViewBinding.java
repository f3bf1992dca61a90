/*
 * Fills and clears the two view fields of a DocumentsContainerFragment from its inflated layout.
 * Both ids must be present with matching view classes, and unbind may run only once.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class DocumentsContainerFragment_ViewBinding implements Unbinder {
  private DocumentsContainerFragment target;

  public DocumentsContainerFragment_ViewBinding(DocumentsContainerFragment target, View source) {
    this.target = target;

    target.linearDocumentsParent = Utils.findRequiredViewAsType(source, R.id.linear_documents_parent, "field 'linearDocumentsParent'", LinearLayout.class);
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DocumentsContainerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind call throw at the check above.
    this.target = null;

    // Releases the views so the fragment does not hold them after its view is destroyed.
    target.linearDocumentsParent = null;
    target.containerProgress = null;
  }
}
