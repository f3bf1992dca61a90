/*
 * Shows catalog categories, each as an image with a title, and reports a tapped row's adapter
 * position to an OnCategoryListener. A constructor flag picks one of two row layouts for every
 * row, and each bind reads the list given to the constructor directly. Taps are throttled by a
 * click time shared by all instances of this adapter.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.models.CatalogModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    public interface OnCategoryListener {
        void onCategoryClick(int position);
    }

    /**
     * Static, so one timestamp covers every CategoriesAdapter holder in the process: a tap in one
     * list also briefly blocks taps in another.
     */
    private static long mLastClickTime = 0;
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<CatalogModel> mCatalogModelList;
    private String userIDString;

    private OnCategoryListener mOnCategoryListener;
    /**
     * True inflates category_full_row_layout and false category_row_layout. It is set once in the
     * constructor, so all rows share one layout.
     */
    private boolean fullRow = false;

    public CategoriesAdapter(Context context, ArrayList<CatalogModel> list, OnCategoryListener onCategoryListener, boolean fullRowLayout) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mCatalogModelList = list;
        mOnCategoryListener = onCategoryListener;
        fullRow = fullRowLayout;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView categoryImage;
        TextView categoryTitle;
        OnCategoryListener onCategoryListener;
        public MyViewHolder(View view, OnCategoryListener onCategoryListener) {
            super(view);
            categoryImage = view.findViewById(R.id.image_category);
            categoryTitle = view.findViewById(R.id.text_category_title);
            this.onCategoryListener = onCategoryListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps less than 500 ms after the last accepted one are dropped. An accepted tap at
            // 1000 ms blocks one at 1300 ms, while one at 1600 ms passes and becomes the new
            // reference.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // The adapter position equals the index in the category list, because this adapter has
            // no header row.
            mOnCategoryListener.onCategoryClick(getAdapterPosition());
        }
    }

    @Override
    public CategoriesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (fullRow) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.category_full_row_layout, parent, false);
            return new CategoriesAdapter.MyViewHolder(itemView, mOnCategoryListener);
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.category_row_layout, parent, false);
            return new CategoriesAdapter.MyViewHolder(itemView, mOnCategoryListener);
        }

    }

    @Override
    public void onBindViewHolder(CategoriesAdapter.MyViewHolder holder, int position) {
        CatalogModel catalogModel = mCatalogModelList.get(position);

        holder.categoryTitle.setText(catalogModel.getTitle());

        // Picasso fetches the photo asynchronously into the image view.
        Picasso.get().load(catalogModel.getPhoto()).into(holder.categoryImage);

    }

    @Override
    public int getItemCount() {
        if (mCatalogModelList != null && !mCatalogModelList.isEmpty()) {
            return mCatalogModelList.size();
        }
        return 0;
    }
}
