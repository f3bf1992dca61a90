/*
 * Shows a list of documents in a RecyclerView, one row per DocumentModel with a title, a
 * file-count line and a photo loaded by Picasso. The adapter inflates the row layout and binds
 * each model by its position. Each row holder passes taps on, as the row's adapter position, to
 * the OnDocumentListener given to the constructor. Taps are debounced through a static timestamp
 * that every holder of this adapter class shares.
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
import com.elnetro.dunlopillo.models.DocumentModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<DocumentModel> mDocumentModelList;
    private Context mContext;
    private OnDocumentListener mOnDocumentListener;
    private String userIDString;
    /**
     * Time of the last accepted tap, from SystemClock.elapsedRealtime. It is static, so every
     * adapter instance and every row share it, and a tap on one row blocks taps on any other row
     * for 500 ms.
     */
    private static long mLastClickTime = 0;

    public DocumentsAdapter(Context context, ArrayList<DocumentModel> documentModelList, OnDocumentListener onDocumentListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDocumentModelList = documentModelList;
        mOnDocumentListener = onDocumentListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.document_row_layout, parent, false);
        return new MyViewHolder(view, mOnDocumentListener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DocumentModel currentDocument = mDocumentModelList.get(position);
        // The count is formatted into the files_nr string resource, not set as raw text.
        holder.documentFiles.setText(mContext.getString(R.string.files_nr, currentDocument.getFiles_nr()));
        holder.documentTitle.setText(currentDocument.getTitle());
        // fit() waits until the ImageView has been measured and scales the picture to that size,
        // and centerCrop() trims whatever overflows.
        Picasso.get().load(currentDocument.getPhoto_link()).fit().centerCrop().into(holder.documentImage);

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows, so the adapter can be created
        // before its data arrives.
        if(mDocumentModelList != null && !mDocumentModelList.isEmpty())
            return mDocumentModelList.size();
        else
            return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{

        TextView documentTitle;
        TextView documentFiles;
        ImageView documentImage;
        OnDocumentListener onDocumentListener;

         public MyViewHolder(View itemView, OnDocumentListener onDocumentListener) {
            super(itemView);

            documentImage = itemView.findViewById(R.id.image_document);
            documentTitle = itemView.findViewById(R.id.text_document_title);
            documentFiles = itemView.findViewById(R.id.text_document_files);
            this.onDocumentListener = onDocumentListener;

            itemView.setOnClickListener(this);
        }

         @Override
         public void onClick(View v) {
             // ignore repeated taps within 500 ms
             if(SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                 return;
             }
             // The stamp is set before the listener runs. For example, taps at 1000 ms and 1400 ms
             // give one click, and a further tap at 1500 ms is accepted.
             mLastClickTime = SystemClock.elapsedRealtime();
             mOnDocumentListener.onDocumentClick(getAdapterPosition());

         }

     }

    /**
     * Implemented by the owner of the list, which receives the adapter position of the tapped row.
     */
    public interface OnDocumentListener {

        void onDocumentClick(int position);

    }
}
