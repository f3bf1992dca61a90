/*
 * Shows a favourites screen as one list: position 0 is a header row with a horizontal list of
 * favourite items and two no-result labels, and positions 1 onwards are favourite document rows.
 * The adapter keeps the FavouriteModel and document list it was given and reads them on every
 * bind, so changes to those objects show on the next bind. Taps on header items come up from the
 * inner FavouriteHorizontalAdapter, which this class listens to and forwards to its own horizontal
 * listeners. Document rows report taps straight to the vertical listeners, using the document's
 * index in the list.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.graphics.BetterRecyclerView;
import com.elnetro.dunlopillo.models.DocumentFileModel;
import com.elnetro.dunlopillo.models.FavouriteHorizontalModel;
import com.elnetro.dunlopillo.models.FavouriteModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AllFavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements
        FavouriteHorizontalAdapter.OnFavouriteHorizontalListener,
        FavouriteHorizontalAdapter.OnLikeClickListener   {

    /**
     * Receives the index passed up by FavouriteHorizontalAdapter when one of its items is tapped;
     * the index is forwarded unchanged.
     */
    public interface OnFavouriteHorizontalListener {
        void onFavouriteHorizontalClick(int position);
    }

    public interface OnFavHorizontalLikeListener {
        void onFavHorizontalLikeClick(int position);
    }

    /**
     * Receives the index into the document list, not the adapter position, of a tapped document
     * row.
     */
    public interface OnFavouriteVerticalListener {
        void onFavouriteVerticalClick(int position);
    }

    public interface OnFavVerticalLikeListener {
        void onFavVerticalLikeClick(int position);
    }

    /**
     * getItemViewType gives RV_COURSES only to adapter position 0; every other position is
     * RV_DOCUMENTS.
     */
    private static final int RV_COURSES = 0;
    private static final int RV_DOCUMENTS = 1;

    private static long mLastClickTime = 0;
    private LayoutInflater mInflater;
    private Context mContext;



    private OnFavouriteHorizontalListener mOnFavouriteHorizontalListener;
    private OnFavHorizontalLikeListener mOnFavHorizontalLikeListener;
    private OnFavouriteVerticalListener mOnFavouriteVerticalListener;
    private OnFavVerticalLikeListener mOnFavVerticalLikeListener;

    private FavouriteModel favouriteModel;
    private ArrayList<DocumentFileModel> documentFileModelArrayList;

    /**
     * Header row holder. Its mFavouriteArrayList is the same list object given to the inner
     * adapter, so refilling it and notifying updates the inner list without building a new
     * adapter.
     */
    public class LayoutCoursesHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recycler_horizontal_fav_courses)
        protected BetterRecyclerView mRvCourses;

        @BindView(R.id.text_favourites_courses_title)
        protected TextView mTextCoursesTitle;

        @BindView(R.id.text_horizontal_no_result)
        protected TextView tvHorizontalNoResult;

        @BindView(R.id.text_vertical_no_result)
        protected TextView tvVerticalNoResult;

        /**
         * Created on this holder's first bind and reused on every later bind.
         */
        public FavouriteHorizontalAdapter mFavouriteHorizontalAdapter;
        public ArrayList<FavouriteHorizontalModel> mFavouriteArrayList = new ArrayList<>();

        LayoutCoursesHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }


    }

    /**
     * Document row holder that turns taps on the whole row and on the like icon into listener
     * calls.
     */
    public class LayoutDocumentsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.image_fav_vertical)
        protected ImageView favImage;

        @BindView(R.id.text_fav_vertical_title)
        protected TextView favTitle;

        @BindView(R.id.text_fav_vertical_size)
        protected TextView favSize;

        @BindView(R.id.image_vertical_like_icon)
        protected ImageView verticalLikeIcon;


        private AllFavouriteAdapter.OnFavouriteVerticalListener mOnFavouriteVerticalListener;
        private AllFavouriteAdapter.OnFavVerticalLikeListener mOnFavVerticalLikeListener;

        LayoutDocumentsHolder(View itemView, AllFavouriteAdapter.OnFavouriteVerticalListener onFavouriteVerticalListener, AllFavouriteAdapter.OnFavVerticalLikeListener onFavVerticalLikeListener) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            this.mOnFavouriteVerticalListener = onFavouriteVerticalListener;
            this.mOnFavVerticalLikeListener = onFavVerticalLikeListener;

            verticalLikeIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Adapter position 1 is the first document, so subtracting 1 gives the list index: a
            // tap at position 3 reports 2.
            if (v == itemView) {
                mOnFavouriteVerticalListener.onFavouriteVerticalClick(getAdapterPosition() - 1);
            }

            // The like icon has its own click listener, so a tap on it arrives with v as the icon
            // and only this branch runs.
            if (v == verticalLikeIcon) {
                mOnFavVerticalLikeListener.onFavVerticalLikeClick(getAdapterPosition() - 1);
            }
        }
    }

    /**
     * Callers pass the vertical like listener before the vertical click listener. The model and
     * list are kept by reference, not copied.
     */
    public AllFavouriteAdapter(Context context, FavouriteModel model,
                                 ArrayList<DocumentFileModel> list,
                                 OnFavouriteHorizontalListener onFavouriteHorizontalListener,
                                 OnFavHorizontalLikeListener onFavHorizontalLikeListener,
                                 OnFavVerticalLikeListener onFavVerticalLikeListener,
                               OnFavouriteVerticalListener onFavouriteVerticalListener) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        documentFileModelArrayList= list;
        favouriteModel = model;
        mOnFavouriteHorizontalListener = onFavouriteHorizontalListener;
        mOnFavHorizontalLikeListener = onFavHorizontalLikeListener;
        mOnFavVerticalLikeListener = onFavVerticalLikeListener;
        mOnFavouriteVerticalListener = onFavouriteVerticalListener;

    }

    // Keeps the enclosing scrolling parents from intercepting touches on the horizontal list
    private RecyclerView.OnItemTouchListener nestedScrollTouchListener = new RecyclerView.OnItemTouchListener() {
        // Runs for each touch the inner list sees before its children do; returning false lets the
        // inner list and its items still handle the touch.
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Every event asks the eighth and fourth ancestors of the inner list to stop
            // intercepting, so the outer scrolling containers do not take the gesture away. The
            // ancestor depth ties these calls to the current nesting of the layouts; if that
            // nesting changes, the calls reach different views.
            rv.getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
            rv.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);

            switch(e.getAction()){
                case MotionEvent.ACTION_MOVE:
                    // With a horizontal LinearLayoutManager the vertical offset is 0, so
                    // isVertical is false and the request to the fourth ancestor is repeated on
                    // each move.
                    boolean isVertical = (Math.abs(rv.computeVerticalScrollOffset()) > Math.abs(rv.computeHorizontalScrollOffset()));
                    if (!isVertical) {
                        rv.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;


        // Any view type other than RV_COURSES gets a document row.
        if (viewType == RV_COURSES) {
            view = LayoutInflater.from(mContext).inflate(R.layout.favourite_horizontal_layout, parent, false);
            return new LayoutCoursesHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.favourite_vertical_row_layout, parent, false);
            return new LayoutDocumentsHolder(view, mOnFavouriteVerticalListener, mOnFavVerticalLikeListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FavouriteModel model;
        if (holder instanceof LayoutCoursesHolder) {
            model = favouriteModel;
            LayoutCoursesHolder courseHolder = null;

            // With a null favouriteModel the header row is left as it was.
            if (model != null) {

                courseHolder = (LayoutCoursesHolder) holder;
                // A new horizontal layout manager is set on every bind of the header.
                courseHolder.mRvCourses.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

                // Clearing first means a rebind replaces the holder's items instead of adding to
                // them.
                courseHolder.mFavouriteArrayList.clear();
                courseHolder.mFavouriteArrayList.addAll(model.getFavouriteItems());

                // The inner adapter and touch listener are attached only once per holder, so later
                // binds just notify and the touch listener is never added twice.
                if (courseHolder.mRvCourses.getAdapter() == null) {
                    // Passing this twice registers this adapter as both the click listener and the
                    // like listener of the inner list.
                    courseHolder.mFavouriteHorizontalAdapter = new FavouriteHorizontalAdapter(mContext, courseHolder.mFavouriteArrayList,
                            this, this, false);

                    courseHolder.mRvCourses.setAdapter(courseHolder.mFavouriteHorizontalAdapter);
                    courseHolder.mRvCourses.addOnItemTouchListener(nestedScrollTouchListener);
                } else {
                    courseHolder.mRvCourses.getAdapter().notifyDataSetChanged();
                }

                // With no favourite items the inner list is hidden and the horizontal no-result
                // label shows.
                if (courseHolder.mFavouriteArrayList.size() > 0) {
                    courseHolder.tvHorizontalNoResult.setVisibility(View.GONE);
                    courseHolder.mRvCourses.setVisibility(View.VISIBLE);
                } else {
                    courseHolder.tvHorizontalNoResult.setVisibility(View.VISIBLE);
                    courseHolder.mRvCourses.setVisibility(View.GONE);
                }

                // The header also carries the documents' empty label, because with no documents
                // getItemCount is 1 and there are no document rows.
                if (documentFileModelArrayList.size() > 0) {
                    courseHolder.tvVerticalNoResult.setVisibility(View.GONE);
                } else {
                    courseHolder.tvVerticalNoResult.setVisibility(View.VISIBLE);
                }
            }

        } else if (holder instanceof LayoutDocumentsHolder) {
            // Documents start at adapter position 1, so position 3 reads list index 2.
            DocumentFileModel document = documentFileModelArrayList.get(position - 1);
            LayoutDocumentsHolder docsHolder = (LayoutDocumentsHolder) holder;

            docsHolder.favTitle.setText(document.getTitle());
            docsHolder.favSize.setText(mContext.getString(R.string.doc_size, document.getSize()));
            Picasso.get().load(document.getPhoto()).into(docsHolder.favImage);

            // A like value of "1" shows the filled icon and any other value the hollow one. Both
            // branches load an image, so a recycled row never keeps the previous document's icon.
            if (document.getLike().equals("1")) {
                Picasso.get().load(R.drawable.circle_favourite_icon).into(docsHolder.verticalLikeIcon);
            } else {
                Picasso.get().load(R.drawable.circle_hollow_favourite_icon).into(docsHolder.verticalLikeIcon);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The header always counts: four documents give 5, and a null or empty list gives 1.
        if (documentFileModelArrayList != null && !documentFileModelArrayList.isEmpty()) {
            return 1 + documentFileModelArrayList.size();
        }
        return 1;
    }

    @Override
    public void onFavHorizontalClick(int position) {
        // Forwards the inner list's index as is, with none of the minus-one offset used for
        // document rows.
        mOnFavouriteHorizontalListener.onFavouriteHorizontalClick(position);
    }

    @Override
    public void onLikeCourseClick(int position) {
        mOnFavHorizontalLikeListener.onFavHorizontalLikeClick(position);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? RV_COURSES : RV_DOCUMENTS;
    }
}
