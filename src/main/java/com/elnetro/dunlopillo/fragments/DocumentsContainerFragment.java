/*
 * Hosts a document browser: it loads document categories over the network and shows them as pages
 * inside its own child fragment manager. On view creation getDocuments fetches the top level,
 * filtered by the search text in the hosting MainActivity, and installs a
 * FirstDocumentsPageFragment at the bottom of the child stack. getDocumentsDetail, called from
 * DocumentsFragment, fetches one category's subfolders and files and pushes a new
 * DocumentsFragment onto the back stack. Both loaders share the two model lists and the
 * progress/content visibility toggle, and they pass the parsed lists to the child page as Gson
 * JSON strings. The attached context must be a MainActivity, because it is cast to one.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.FormazioneOSMApplication;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.models.DocumentFileModel;
import com.elnetro.dunlopillo.models.DocumentModel;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsContainerFragment extends Fragment {

    @BindView(R.id.linear_documents_parent)
    protected LinearLayout linearDocumentsParent;
    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;
    /**
     * Set in onAttach, which runs before onCreate and onCreateView, so both loaders can use it. It
     * is cast to MainActivity for the snackbar anchor and the search field.
     */
    private Context context;
    /**
     * Reused by both loaders and cleared at the start of each successful parse. Child pages get a
     * JSON copy, so clearing the list later does not change a page already shown.
     */
    private ArrayList<DocumentModel> documentModelArrayList = new ArrayList<>();
    /**
     * Filled only by getDocumentsDetail and cleared before each refill.
     */
    private ArrayList<DocumentFileModel> fileModelArrayList = new ArrayList<>();
    /**
     * The child fragment manager. It is public so that child pages can pop its back stack to go
     * back one level.
     */
    public FragmentManager fragmentManager;
    private Gson gson = new Gson();

    public DocumentsContainerFragment() {
        // Required empty public constructor
    }

    /**
     * Sets an empty arguments bundle; this fragment reads no arguments.
     */
    public static DocumentsContainerFragment newInstance() {
        DocumentsContainerFragment fragment = new DocumentsContainerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate so it exists before onCreateView starts a load that commits into it.
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_documents_container, container, false);
        // Binding must come before getDocuments, which toggles the bound views right away.
        ButterKnife.bind(this, root);
        // When offline, no request is made and only a snackbar is shown.
        if(FormazioneOSMApplication.isOnline(context)){
            getDocuments();
        }else{
            Snackbar.make((((MainActivity)context).viewPager), R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }

        return root;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Hides the content and shows the progress view, then requests the categories; whichever
     * callback runs restores the visibility. Concatenating with an empty string turns the search
     * field's text into a String.
     */
    public void getDocuments(){
        linearDocumentsParent.setVisibility(View.GONE);
        containerProgress.setVisibility(View.VISIBLE);
        VolleyRequest.getCategories(context, (((MainActivity)context).et_search.getText())+"", new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {

                // The reply can arrive after the fragment is detached or its activity is gone.
                // Returning early avoids touching views and a context that no longer back a live
                // page.
                if (!isAdded() || getActivity() == null)
                    return;
                try {
                    // Only a true success flag replaces the page. Visibility is restored below
                    // in every case.
                    if (result.has("success") && result.getBoolean("success")) {
                        // A missing documenti array, or a missing or wrongly typed field below,
                        // throws JSONException and skips the page replace.
                        JSONArray docsArray = result.getJSONArray("documenti");
                        if(documentModelArrayList != null)
                            documentModelArrayList.clear();
                        // If a field fails partway through, the list keeps the items parsed so
                        // far, but no page is built from them.
                        for(int i = 0 ; i < docsArray.length(); i++){
                            JSONObject docObj = docsArray.getJSONObject(i);
                            String category_id = docObj.getString("categoryid");
                            String company_id = docObj.getString("companyIdFk");
                            String category_id_fk_string = docObj.getString("categoryIdFk");
                            String title = docObj.getString("name");
                            String photo = docObj.getString("photo");
                            int files = docObj.getInt("files");
                            int category_id_fk = -1;
                            // A JSON null categoryIdFk comes back from getString as the text
                            // "null" and is stored as -1. Any other value must be an integer
                            // string, else parseInt throws NumberFormatException, caught below.
                            if(!category_id_fk_string.equals("null")){
                                category_id_fk = Integer.parseInt(category_id_fk_string);
                            }
                            documentModelArrayList.add(new DocumentModel(title, photo, category_id, company_id, files, category_id_fk));
                        }

                        // Serialised with Gson so the list can travel as a String in the new
                        // page's arguments.
                        String myJson = gson.toJson(documentModelArrayList);
                        // commitNow runs the replace synchronously, without the back stack, so
                        // this root page sits at the bottom of the child stack. A reply after the
                        // state was saved still commits, but the page may then be lost on restore.
                        fragmentManager.beginTransaction().replace(R.id.frame_documents_container, FirstDocumentsPageFragment.newInstance(myJson)).commitNowAllowingStateLoss();

                    }

                } catch (JSONException | NumberFormatException e) {
                    // Parse errors are only logged. The user sees the previous content again, with
                    // no message.
                    e.printStackTrace();
                }
                linearDocumentsParent.setVisibility(View.VISIBLE);
                containerProgress.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null)
                    return;
                // Network or server errors show a short general-error snackbar and restore the
                // content, leaving the current child page unchanged.
                Snackbar.make((((MainActivity)context).viewPager), R.string.general_error, Snackbar.LENGTH_SHORT).show();
                linearDocumentsParent.setVisibility(View.VISIBLE);
                containerProgress.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Loads the subfolders and files of category_id and opens them as a new DocumentsFragment
     * titled with title. It follows the same visibility and detachment rules as getDocuments.
     * onCreateView must already have run, because the bound views are touched at once.
     */
    public void getDocumentsDetail(String category_id, String title){
        linearDocumentsParent.setVisibility(View.GONE);
        containerProgress.setVisibility(View.VISIBLE);
        VolleyRequest.getCategoriesDetail(context, category_id,  new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                if (!isAdded() || getActivity() == null)
                    return;
                try {
                    if (result.has("success") && result.getBoolean("success")) {
                        // A missing cartelle or file array throws JSONException, so both arrays
                        // must be present even when they are empty.
                        JSONArray docsArray = result.getJSONArray("cartelle");
                        if(documentModelArrayList != null)
                            documentModelArrayList.clear();
                        for(int i = 0 ; i < docsArray.length(); i++){
                            JSONObject docObj = docsArray.getJSONObject(i);
                            // These loop locals shadow the method's category_id and title, but
                            // only inside the loop body.
                            String category_id = docObj.getString("categoryid");
                            String company_id = docObj.getString("companyIdFk");
                            String category_id_fk_string = docObj.getString("categoryIdFk");
                            String title = docObj.getString("name");
                            String photo = docObj.getString("photo");
                            int files = docObj.getInt("files");
                            int category_id_fk = -1;
                            // Same rule as in getDocuments: the text null becomes -1, and any
                            // other value must parse as an integer.
                            if(!category_id_fk_string.equals("null")){
                                category_id_fk = Integer.parseInt(category_id_fk_string);
                            }
                            documentModelArrayList.add(new DocumentModel(title, photo, category_id, company_id, files, category_id_fk));
                        }

                        // Files are read entirely as strings, so numeric JSON values such as an id
                        // or a size are kept in their text form.
                        JSONArray filesArray = result.getJSONArray("file");
                        if(fileModelArrayList != null)
                            fileModelArrayList.clear();
                        for(int i = 0 ; i < filesArray.length(); i++){
                            JSONObject fileObj = filesArray.getJSONObject(i);
                            String fileid = fileObj.getString("fileid");
                            String titleFile = fileObj.getString("title");
                            String photo = fileObj.getString("photo");
                            String attachment = fileObj.getString("attachment");
                            String date = fileObj.getString("date");
                            String status = fileObj.getString("status");
                            String categoryIdFk = fileObj.getString("categoryIdFk");
                            String companyIdFk = fileObj.getString("companyIdFk");
                            String size = fileObj.getString("size");
                            String like = fileObj.getString("like");
                            fileModelArrayList.add(new DocumentFileModel(fileid, titleFile, photo, attachment, date, status, categoryIdFk, companyIdFk, size, like));
                        }

                        String myDocsJson = gson.toJson(documentModelArrayList);
                        String myFilesJson = gson.toJson(fileModelArrayList);
                        // Here title is the method parameter, because the loop's title is out of
                        // scope. The page is added to the back stack so that a pop returns to the
                        // previous page. commitNow cannot be combined with addToBackStack, so an
                        // asynchronous commit is used instead.
                        fragmentManager.beginTransaction().replace(R.id.frame_documents_container, DocumentsFragment.newInstance(myDocsJson, myFilesJson, title)).addToBackStack(null).commitAllowingStateLoss();

                    }

                } catch (JSONException | NumberFormatException e) {
                    // As in getDocuments, errors are only logged and the current page stays.
                    e.printStackTrace();
                }
                linearDocumentsParent.setVisibility(View.VISIBLE);
                containerProgress.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null)
                    return;
                Snackbar.make((((MainActivity)context).viewPager), R.string.general_error, Snackbar.LENGTH_SHORT).show();
                linearDocumentsParent.setVisibility(View.VISIBLE);
                containerProgress.setVisibility(View.GONE);
            }
        });
    }

}
