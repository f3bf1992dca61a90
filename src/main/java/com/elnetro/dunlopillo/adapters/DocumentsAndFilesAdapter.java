/*
 * Shows one list of document categories followed by document files. Positions below the category
 * count are categories, and the rest are files once the category count is subtracted.
 * getItemViewType, onBindViewHolder and the file holder's click handler all rely on that same
 * offset. Category rows use the document row layout, and file rows use the vertical favourite
 * layout with a like icon shown only to users whose type is not 1. Clicks go to three separate
 * listeners and are debounced by one static timestamp.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.models.DocumentFileModel;
import com.elnetro.dunlopillo.models.DocumentModel;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DocumentsAndFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<DocumentModel> mCategoriesArrayList;
    private ArrayList<DocumentFileModel> mFileDocArrayList;
    private Context mContext;
    private OnCategoryClickListener mOnCategoryClickListener;
    private OnFileClickListener mOnFileClickListener;
    private OnFileLikeClickListener mOnFileLikeClickListener;
    private String userIDString;
    /**
     * Static, so the 500 ms tap window is shared across every instance and across both holder
     * kinds.
     */
    private static long mLastClickTime = 0;
    /**
     * Read from Preferences once in the constructor, and its type is checked on every bind. A
     * different stored user is seen only by a newly built adapter.
     */
    private User user;

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int VIEWTYPE_CATEGORY = 0;

    private static final int VIEWTYPE_FILE = 1;

    public DocumentsAndFilesAdapter(Context context, ArrayList<DocumentModel> categoriesArrayList, ArrayList<DocumentFileModel> fileDocArrayList,OnCategoryClickListener onCategoryClickListener,
                                    OnFileClickListener onFileClickListener, OnFileLikeClickListener onFileLikeClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mCategoriesArrayList = categoriesArrayList;
        mFileDocArrayList = fileDocArrayList;
        mOnCategoryClickListener = onCategoryClickListener;
        mOnFileClickListener = onFileClickListener;
        mOnFileLikeClickListener = onFileLikeClickListener;
        user = Preferences.getUserData(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEWTYPE_CATEGORY gets a file holder.
        if(viewType == VIEWTYPE_CATEGORY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.document_row_layout, parent, false);
             return new CategoryViewHolder(view,mOnCategoryClickListener);
        }

        else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.favourite_vertical_row_layout, parent, false);
           return new FileViewHolder(view,mOnFileClickListener,mOnFileLikeClickListener);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is picked by the holder's class rather than the view type. The two agree
        // because onCreateViewHolder built the holder from that type.
        if(holder instanceof  CategoryViewHolder){
            CategoryViewHolder categoryViewHolder= (CategoryViewHolder) holder;
            DocumentModel currentDocument = mCategoriesArrayList.get(position);
            categoryViewHolder.documentFiles.setText(mContext.getString(R.string.files_nr, currentDocument.getFiles_nr()));
            categoryViewHolder.documentTitle.setText(currentDocument.getTitle());
            Picasso.get().load(currentDocument.getPhoto_link()).into(categoryViewHolder.documentImage);

        }
        else{
            FileViewHolder fileViewHolder= (FileViewHolder) holder;
            // Files come after the categories, so the file index is the position minus the
            // category count. With 3 categories, position 5 binds file 2.
            DocumentFileModel currentFile = mFileDocArrayList.get(position-mCategoriesArrayList.size());
            fileViewHolder.fileSize.setText(mContext.getString(R.string.doc_size,currentFile.getSize())) ;
            fileViewHolder.fileTitle.setText(currentFile.getTitle());
            Picasso.get().load(currentFile.getPhoto()).into(fileViewHolder.documentImage);

            //like image
            if(user.getType() != 1){
                fileViewHolder.fileLikeImage.setVisibility(View.VISIBLE);
                // The like flag is a string and only "1" counts as liked, so any other value shows
                // the hollow icon. Both branches load an icon, so a recycled holder never keeps
                // the previous row's icon.
                if (currentFile.getLike().equals("1")) {
                    Picasso.get().load(R.drawable.circle_favourite_icon).into(fileViewHolder.fileLikeImage);
                } else {
                    Picasso.get().load(R.drawable.circle_hollow_favourite_icon).into(fileViewHolder.fileLikeImage);

                }
            }else{
                fileViewHolder.fileLikeImage.setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    public int getItemCount() {
            // Both lists are used without a null check here, so both must be non-null.
            return mCategoriesArrayList.size()+mFileDocArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 categories and 3 files, positions 0 to 1 are categories and 2 to 4 are files.
        if(position<mCategoriesArrayList.size())
            return VIEWTYPE_CATEGORY;
        else if (position-mCategoriesArrayList.size() <mFileDocArrayList.size())
            return VIEWTYPE_FILE;
        else
            return  -1;
    }

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView fileTitle;
        TextView fileSize;
        ImageView documentImage;
        ImageView fileLikeImage;
        OnFileClickListener onFileClickListener;
        OnFileLikeClickListener onFileLikeClickListener;
        CardView cardView;

        public FileViewHolder(View itemView, OnFileClickListener onFileClickListener, OnFileLikeClickListener onFileLikeClickListener) {
            super(itemView);

            documentImage = itemView.findViewById(R.id.image_fav_vertical);
            fileTitle = itemView.findViewById(R.id.text_fav_vertical_title);
            fileSize = itemView.findViewById(R.id.text_fav_vertical_size);
            fileLikeImage = itemView.findViewById(R.id.image_vertical_like_icon);
            cardView = itemView.findViewById(R.id.cardView_document);
            this.onFileClickListener = onFileClickListener;
            this.onFileLikeClickListener = onFileLikeClickListener;
            // The like icon and the whole row share this holder as their listener, and onClick
            // tells them apart by the view it receives.
            fileLikeImage.setOnClickListener(this);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // ignore repeated taps within 500 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // The listener gets the file index, not the adapter position, found with the same
            // offset that binding uses.
            if (v == itemView) {
                onFileClickListener.onFileClick(getAdapterPosition()-mCategoriesArrayList.size());
            }

            // The icon is a clickable child of the row and takes the tap itself, so a tap on it
            // reaches only this branch.
            if (v == fileLikeImage) {
                onFileLikeClickListener.onFileLikeClick(getAdapterPosition()-mCategoriesArrayList.size());
            }

        }

    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{

        TextView documentTitle;
        TextView documentFiles;
        ImageView documentImage;
        OnCategoryClickListener onCategoryClickListener;

        public CategoryViewHolder(View itemView, OnCategoryClickListener onCategoryClickListener) {
            super(itemView);

            documentImage = itemView.findViewById(R.id.image_document);
            documentTitle = itemView.findViewById(R.id.text_document_title);
            documentFiles = itemView.findViewById(R.id.text_document_files);
            this.onCategoryClickListener = onCategoryClickListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // ignore repeated taps within 500 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Categories come first, so the adapter position is already the category index.
            mOnCategoryClickListener.onCategoryClick(getAdapterPosition());

        }

    }

    /**
     * Receives the index of a tapped category.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

    /**
     * Receives the file index, counted from the first file row.
     */
    public interface OnFileClickListener {
        void onFileClick(int position);
    }

    /**
     * Receives the file index of the row whose like icon was tapped.
     */
    public interface OnFileLikeClickListener {
        void onFileLikeClick(int position);
    }

}
