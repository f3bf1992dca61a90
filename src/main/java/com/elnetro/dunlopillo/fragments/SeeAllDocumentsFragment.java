/*
 * Shows a list of documents passed in as a JSON argument, with no network access of its own.
 * onCreate decodes the argument into DocumentModel objects. onCreateView hands them to a
 * ReadDocumentsAdapter in a vertical RecyclerView, hides MainActivity's search toolbar and colours
 * the status bar. The back arrow defers to the activity's onBackPressed.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.ReadDocumentsAdapter;
import com.elnetro.dunlopillo.models.DocumentModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SeeAllDocumentsFragment extends Fragment implements ReadDocumentsAdapter.OnReadDocListener {


    @BindView(R.id.recycler_documents_detail)
    protected RecyclerView rvDocuments;
    @BindView(R.id.toolbar_v2_search_back_img)
    protected ImageView image_back_arrow;

    /**
     * Set in onAttach; onCreateView casts it to MainActivity, so the host must be that activity.
     */
    private Context context;

    private ArrayList<DocumentModel> documentModelArrayList = new ArrayList<>();

    private ReadDocumentsAdapter documentsAdapter;

    private Gson gson = new Gson();

    public SeeAllDocumentsFragment() {
        // Required empty public constructor
    }

    /**
     * The argument must be a JSON array of DocumentModel objects; keeping it as a string in the
     * Bundle lets the list be rebuilt if the fragment is re-created.
     */
    public static SeeAllDocumentsFragment newInstance(String documentsArrayList) {
        SeeAllDocumentsFragment fragment = new SeeAllDocumentsFragment();
        Bundle args = new Bundle();
        args.putString("documentsArrayList", documentsArrayList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String arrJson = getArguments().getString("documentsArrayList");
            Type listType = new TypeToken<List<DocumentModel>>() {
            }.getType();
            // If getArguments is null, this is skipped and the field keeps the empty list created
            // at its declaration.
            documentModelArrayList = gson.fromJson(arrJson, listType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_see_all_documents, container, false);
        ButterKnife.bind(this, view);
        ((MainActivity) context).toolbar_search.setVisibility(View.GONE);

        rvDocuments.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Tells RecyclerView that adapter changes do not alter its own size, letting it skip a
        // full layout pass on updates.
        rvDocuments.setHasFixedSize(true);
        rvDocuments.setNestedScrollingEnabled(false);
        documentsAdapter = new ReadDocumentsAdapter(context, documentModelArrayList, this,
                true);
        rvDocuments.setAdapter(documentsAdapter);
        image_back_arrow.setOnClickListener(v -> ((MainActivity) context).onBackPressed());
        Window subWindow = ((MainActivity) context).getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect, the
        // same setup the course list uses.
        subWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        subWindow.setStatusBarColor(ContextCompat.getColor(context, R.color.reallyLightGrey));
        ((MainActivity) context).changeStatusBarDark();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onReadDocClick(int position) {

    }
}
