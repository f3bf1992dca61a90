/*
 * Shows a row of product images loaded with Picasso from URL strings, and reports which image was
 * tapped. Each bind loads the string at that position into the row's image view. A tap is
 * forwarded with its adapter position to the listener from the constructor, unless it comes within
 * 500 ms of the last accepted tap on any Product1ImagesAdapter.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Product1ImagesAdapter extends RecyclerView.Adapter<Product1ImagesAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list of image URL strings, held without copying. A null or empty list gives no
     * rows.
     */
    private ArrayList<String> mStringArray;

    private OnImageProd1ClickListener mOnImageProd1ClickListener;

    private int selectedPos = RecyclerView.NO_POSITION;

    public Product1ImagesAdapter(Context mContext, ArrayList<String> mStringArray, OnImageProd1ClickListener onImageProd1ClickListener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mStringArray = mStringArray;
        this.mOnImageProd1ClickListener = onImageProd1ClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.product_images_row_layout, parent, false);
        return new MyViewHolder(view, mOnImageProd1ClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String imageURL = mStringArray.get(position);
        // The image is loaded without resizing, so the view's scale type decides how it fits. A
        // recycled view gets the new request, which replaces any request still pending for its old
        // row.
        Picasso.get().load(imageURL).into(holder.image);
    }

    @Override
    public int getItemCount() {
        if (mStringArray == null || mStringArray.isEmpty())
            return 0;
        else
            return mStringArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        CardView cardBackground;
        OnImageProd1ClickListener onImageProd1ClickListener;

        public MyViewHolder(@NonNull View itemView, OnImageProd1ClickListener onImageProd1ClickListener) {
            super(itemView);
            image = itemView.findViewById(R.id.image_image_row);
            cardBackground = itemView.findViewById(R.id.card_image_row_layout);
            this.onImageProd1ClickListener = onImageProd1ClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Prevent double click
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            // Only accepted taps refresh the timestamp. With steady taps 400 ms apart, the first
            // passes, the next is dropped, and the pattern repeats, so every other tap gets
            // through.
            mLastClickTime = SystemClock.elapsedRealtime();
            mOnImageProd1ClickListener.onImageProd1Click(getAdapterPosition());
        }
    }

    /**
     * The field is static, so it is shared by all instances of this class but not with
     * Product2ImagesAdapter.
     */
    private static long mLastClickTime;

    public interface OnImageProd1ClickListener {
        void onImageProd1Click(int position);
    }
}
