/*
 * Shows one level of the document browser, a list of subfolders and files rebuilt from JSON
 * strings passed in its arguments. Folder taps ask the parent DocumentsContainerFragment to load
 * the next level. File taps pass the file's attachment to MainActivity.openWebView. Like taps send
 * the flipped like value to MainActivity. Like changes come back through EventBus, which updates
 * the stored file and refreshes its row. The fragment must be a child of a
 * DocumentsContainerFragment and be attached to a MainActivity.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnetro.dunlopillo.FormazioneOSMApplication;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.DocumentsAndFilesAdapter;
import com.elnetro.dunlopillo.models.DocumentFileModel;
import com.elnetro.dunlopillo.models.DocumentModel;
import com.elnetro.dunlopillo.models.MessageEvent;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DocumentsFragment extends Fragment implements DocumentsAndFilesAdapter.OnCategoryClickListener, DocumentsAndFilesAdapter.OnFileClickListener, DocumentsAndFilesAdapter.OnFileLikeClickListener {

    @BindView(R.id.recycler_documents)
    protected RecyclerView rvDocuments;
    @BindView(R.id.text_documents_page_title)
    protected TextView tvParentDocTitle;
    @BindView(R.id.image_back_documents_page)
    protected ImageView imageBackArrow;
    @BindView(R.id.text_no_result_documents_inside)
    protected TextView tvNoResult;
    private Context context;
    private DocumentsAndFilesAdapter documentsAdapter;
    private String parentDocTitle;
    private ArrayList<DocumentModel> documentModelArrayList = new ArrayList<>();
    private ArrayList<DocumentFileModel> fileModelArrayList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * The parent container, set in onCreateView. It supplies the child back stack and the loader
     * for the next level.
     */
    private DocumentsContainerFragment documentsContainerFragment;

    public DocumentsFragment() {
        // Required empty public constructor
    }

    /**
     * The two JSON strings are expected to be Gson arrays of the two model types, as
     * DocumentsContainerFragment produces them.
     */
    public static DocumentsFragment newInstance(String myDocsJson, String myFilesJson, String title) {
        DocumentsFragment fragment = new DocumentsFragment();
        Bundle args = new Bundle();
        args.putString("documentsArray", myDocsJson);
        args.putString("parentDocName", title);
        args.putString("filesArray", myFilesJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the lists stay empty, and the page shows the no-result text.
        if (getArguments() != null) {
            String documents = getArguments().getString("documentsArray");
            // A TypeToken keeps the element type, so Gson builds DocumentModel objects rather than
            // generic maps.
            Type type = new TypeToken<List<DocumentModel>>() {
            }.getType();
            documentModelArrayList = gson.fromJson(documents, type);

            parentDocTitle = getArguments().getString("parentDocName");

            String files = getArguments().getString("filesArray");
            Type typeFile = new TypeToken<List<DocumentFileModel>>() {
            }.getType();
            fileModelArrayList = gson.fromJson(files, typeFile);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_documents, container, false);
        ButterKnife.bind(this, root);

        rvDocuments.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvDocuments.setHasFixedSize(true);
        rvDocuments.setNestedScrollingEnabled(false);
        documentsAdapter = new DocumentsAndFilesAdapter(context, documentModelArrayList, fileModelArrayList, this, this, this);
        rvDocuments.setAdapter(documentsAdapter);
        tvParentDocTitle.setText(parentDocTitle);
        // Change animations are turned off so that rebinding a row after a like update does not
        // crossfade it.
        RecyclerView.ItemAnimator animator = rvDocuments.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        // The cast requires this fragment to be hosted by a DocumentsContainerFragment.
        documentsContainerFragment = (DocumentsContainerFragment) getParentFragment();

        // With no folders and no files, the no-result text replaces the list.
        if(documentModelArrayList.size() > 0 || fileModelArrayList.size() > 0){
            rvDocuments.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
        }else{
            rvDocuments.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        }

        imageBackArrow.setOnClickListener(v -> {
            // Pops the container's child back stack, returning to the page shown before this one.
            documentsContainerFragment.fragmentManager.popBackStack();
        });



        return root;
    }

    @Override
    public void onAttach(Context context) {
        // Registered in onAttach and unregistered in onDetach, so like events reach this page for
        // as long as it is attached.
        EventBus.getDefault().register(this);
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onFileClick(int position) {
        ((MainActivity)context).openWebView(fileModelArrayList.get(position).getAttachment());

    }

    @Override
    public void onCategoryClick(int position) {
        // Offline, only a snackbar is shown. Online, the container replaces this page with the
        // chosen folder's content and keeps this page on the back stack.
        if(FormazioneOSMApplication.isOnline(context)){
            //then get the categories
            documentsContainerFragment.getDocumentsDetail(documentModelArrayList.get(position).getCategory_id(), documentModelArrayList.get(position).getTitle());
        }else{
            Snackbar.make((((MainActivity)context).viewPager), R.string.no_internet, Snackbar.LENGTH_LONG).show();

        }



    }

    @Override
    public void onResume() {
        // Hides the activity's search bar each time this page resumes.
        super.onResume();
        ((MainActivity) context).toolbar_search.setVisibility(View.GONE);
    }

    @Override
    public void onFileLikeClick(int position) {
        String newLike;
        // Flips the flag: "0" becomes "1", and any other value becomes "0". The local list is not
        // changed here; onResultReceived updates it when a matching event arrives.
        if (fileModelArrayList.get(position).getLike().equals("0")){
            newLike = "1";
        }else{
            newLike = "0";
        }
        ((MainActivity) context).setLike(fileModelArrayList.get(position).getFileid(), "Documento", newLike);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultReceived(MessageEvent messageEvent) {
        // Only events of type "1" are handled, and every file whose id matches is updated. The row
        // is computed as the folder count plus the file index, so with 3 folders, file 2 refreshes
        // row 5.
        if (messageEvent.type.equals("1")) {
            int size = fileModelArrayList.size();
            for (int i = 0; i < size; i++) {
                if (fileModelArrayList.get(i).getFileid().equals(messageEvent.id)) {
                    fileModelArrayList.get(i).setLike(messageEvent.like);
                    documentsAdapter.notifyItemChanged(documentModelArrayList.size()+i);
                }
            }
        }


    }

}
