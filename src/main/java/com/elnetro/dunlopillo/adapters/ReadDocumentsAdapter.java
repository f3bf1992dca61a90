/*
 * Shows a list of DocumentModel items in a RecyclerView, one row per document, with its title text
 * and an image that Picasso loads from the document's photo link. The constructor's fullRow flag
 * fixes which of two row layouts every holder inflates. Each holder forwards a tap on its row to
 * the OnReadDocListener with the row's adapter position. Taps pass through a 500 ms debounce whose
 * timestamp is static, so it is shared by every instance of this adapter.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.models.DocumentModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReadDocumentsAdapter extends RecyclerView.Adapter<ReadDocumentsAdapter.MyViewHolder> {

    /**
     * Static, so a click accepted in any ReadDocumentsAdapter list blocks clicks in all of them
     * for the next 500 ms; it starts at 0 before any click is accepted.
     */
    private static long mLastClickTime = 0;
    private Context mContext;
    private ArrayList<DocumentModel> mReadDocList;
    private LayoutInflater mInflater;
    private OnReadDocListener mOnReadDocListener;
    /**
     * Set once in the constructor and read by onCreateViewHolder for every holder, so all rows of
     * one adapter share a layout.
     */
    private boolean fullRow = false;

    public ReadDocumentsAdapter(Context context, ArrayList<DocumentModel> readDocList, OnReadDocListener docListener, boolean fullRow){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mReadDocList = readDocList;
        mOnReadDocListener = docListener;
        this.fullRow = fullRow;
    }

    @NonNull
    @Override
    public ReadDocumentsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // True inflates the full-row layout and false the standard one; both must contain the
        // image and title views that MyViewHolder looks up. attachToRoot is false because
        // RecyclerView adds the row view itself.
        if (fullRow){
            View view = LayoutInflater.from(mContext).inflate(R.layout.read_document_full_row_layout, parent, false);
            return new MyViewHolder(view, mOnReadDocListener);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.read_document_row_layout, parent, false);
            return new MyViewHolder(view, mOnReadDocListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ReadDocumentsAdapter.MyViewHolder holder, int position) {
        DocumentModel documentModel = mReadDocList.get(position);
        holder.docTitle.setText(documentModel.getTitle());
        // Picasso loads asynchronously into the holder's image view; when a recycled holder is
        // rebound, the new request for that ImageView replaces the pending one.
        Picasso.get().load(documentModel.getPhoto_link()).into(holder.docImage);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so a null list is never indexed by
        // onBindViewHolder.
        if (mReadDocList != null && !mReadDocList.isEmpty()){
            return mReadDocList.size();
        } else {
            return 0;
        }
    }

    public interface OnReadDocListener{
        void onReadDocClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView docImage;
        TextView docTitle;
        OnReadDocListener onReadDocListener;

        public MyViewHolder(@NonNull View itemView, OnReadDocListener docListener) {
            super(itemView);

            docImage = itemView.findViewById(R.id.image_read_document);
            docTitle = itemView.findViewById(R.id.text_read_document_title);
            onReadDocListener = docListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Prevents from clicking elements very quickly
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // getAdapterPosition reports the row's current position in the adapter, which stays
            // correct after items were inserted or removed since the row was bound.
            mOnReadDocListener.onReadDocClick(getAdapterPosition());
        }
    }
}
