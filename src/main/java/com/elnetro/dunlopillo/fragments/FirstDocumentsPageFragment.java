/*
 * Shows one page of document categories that is passed in as a JSON string, with a no-results
 * message when the list is empty. newInstance stores the string in the arguments, onCreate turns
 * it back into DocumentModel objects with Gson, and onCreateView hands that list to a
 * DocumentsAdapter. Refreshing and opening a category are both delegated to the parent
 * DocumentsContainerFragment, so this fragment has to be its child inside a MainActivity.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnetro.dunlopillo.FormazioneOSMApplication;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.DocumentsAdapter;
import com.elnetro.dunlopillo.models.DocumentModel;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FirstDocumentsPageFragment extends Fragment implements DocumentsAdapter.OnDocumentListener {

    @BindView(R.id.recycler_first_document)
    protected RecyclerView rvDocuments;
    @BindView(R.id.refresh_first_document)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.text_no_result_first_documents)
    protected TextView tvNoResult;
    private Context context;
    private DocumentsAdapter documentsAdapter;
    private DocumentsContainerFragment documentsContainerFragment;
    /**
     * Starts empty so the view can still be built without arguments; onCreate replaces it with the
     * parsed list.
     */
    private ArrayList<DocumentModel> documentModelArrayList = new ArrayList<>();
    private Gson gson = new Gson();

    public FirstDocumentsPageFragment() {
    }

    public static FirstDocumentsPageFragment newInstance(String documentsArray) {
        FirstDocumentsPageFragment fragment = new FirstDocumentsPageFragment();
        Bundle args = new Bundle();
        args.putString("documentsArray", documentsArray);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String documentsString = getArguments().getString("documentsArray");
            // The anonymous TypeToken keeps the List<DocumentModel> element type that Gson needs,
            // which a plain class literal would lose to erasure.
            Type documentType = new TypeToken<List<DocumentModel>>() {
            }.getType();
            documentModelArrayList = gson.fromJson(documentsString, documentType);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_first_documents_page, container, false);
        ButterKnife.bind(this, rootView);

        rvDocuments.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvDocuments.setHasFixedSize(true);
        rvDocuments.setNestedScrollingEnabled(false);

        documentsAdapter = new DocumentsAdapter(context, documentModelArrayList,this);
        rvDocuments.setAdapter(documentsAdapter);

        // The parent must be a DocumentsContainerFragment, because both refresh and clicks call
        // into it.
        documentsContainerFragment = (DocumentsContainerFragment) getParentFragment();

        // The list is fixed for this fragment's lifetime, so the choice between the list and the
        // no-results text is made once, here.
        if (documentModelArrayList.size() <= 0){
            rvDocuments.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        }else{
            rvDocuments.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
        }

        refreshLayout.setOnRefreshListener(() -> {
            if (FormazioneOSMApplication.isOnline(context)) {
                // When online, refresh asks the parent to reload; only the offline branch stops
                // the spinner in this fragment.
                documentsContainerFragment.getDocuments();
            } else {
                refreshLayout.setRefreshing(false);
                Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
            }
        });

        return rootView;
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
    public void onDocumentClick(int position) {

        // Passes the tapped item's category id and title to the parent, which loads the details.
        if (FormazioneOSMApplication.isOnline(context))
            documentsContainerFragment.getDocumentsDetail(documentModelArrayList.get(position).getCategory_id(),documentModelArrayList.get(position).getTitle());
        else
            Snackbar.make(((MainActivity) context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        // Shows the activity's search toolbar every time this page resumes.
        super.onResume();
        ((MainActivity) context).toolbar_search.setVisibility(View.VISIBLE);
    }
}
