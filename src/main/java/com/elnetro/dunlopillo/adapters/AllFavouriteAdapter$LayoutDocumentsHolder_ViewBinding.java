/*
 * Looks up the image, title, size and like-icon views of a favourite document row by id and stores
 * them in a LayoutDocumentsHolder. unbind later nulls those same fields so the holder no longer
 * points at the views, and it may run only once.
 */
package com.elnetro.dunlopillo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;

public class AllFavouriteAdapter$LayoutDocumentsHolder_ViewBinding implements Unbinder {
  private AllFavouriteAdapter.LayoutDocumentsHolder target;

  public AllFavouriteAdapter$LayoutDocumentsHolder_ViewBinding(
      AllFavouriteAdapter.LayoutDocumentsHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing from source or the view
    // found has another type.
    target.favImage = Utils.findRequiredViewAsType(source, R.id.image_fav_vertical, "field 'favImage'", ImageView.class);
    target.favTitle = Utils.findRequiredViewAsType(source, R.id.text_fav_vertical_title, "field 'favTitle'", TextView.class);
    target.favSize = Utils.findRequiredViewAsType(source, R.id.text_fav_vertical_size, "field 'favSize'", TextView.class);
    target.verticalLikeIcon = Utils.findRequiredViewAsType(source, R.id.image_vertical_like_icon, "field 'verticalLikeIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AllFavouriteAdapter.LayoutDocumentsHolder target = this.target;
    // A repeated call throws here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favImage = null;
    target.favTitle = null;
    target.favSize = null;
    target.verticalLikeIcon = null;
  }
}
