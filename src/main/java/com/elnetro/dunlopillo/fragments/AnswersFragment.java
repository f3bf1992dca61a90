/*
 * Shows the questions and answers of one test, taken from a JSON string passed in the arguments.
 * newInstance stores that JSON and the test title in a Bundle. onCreate reads them back and parses
 * the JSON with Gson into a list of TestQuestionModel. onCreateView binds the views with Butter
 * Knife, hands the list to AnswersAdapter in a vertical list and sets the title. The back arrow
 * pops the parent fragment manager's back stack. The Context saved in onAttach is used for the
 * layout manager and the adapter.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.adapters.AnswersAdapter;
import com.elnetro.dunlopillo.models.TestQuestionModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AnswersFragment extends Fragment {

    private Context context;
    /**
     * Starts empty so the adapter gets a list even when the fragment has no arguments; onCreate
     * replaces it when arguments are present.
     */
    private ArrayList<TestQuestionModel> questionModelArrayList = new ArrayList<>();
    private Gson gson = new Gson();
    private String testTitleString;

    @BindView(R.id.recycler_answers)
    protected RecyclerView rvAnswers;
    @BindView(R.id.image_answers_back_arrow)
    protected ImageView goBack;
    @BindView(R.id.tv_answers_test_title)
    protected TextView tvTestTitle;
    private AnswersAdapter answersAdapter;

    public AnswersFragment() {
        // Required empty public constructor
    }

    /**
     * The two Bundle keys written here must match the keys read in onCreate.
     */
    public static AnswersFragment newInstance(String questionAnswersString, String testTitle) {
        AnswersFragment fragment = new AnswersFragment();

        Bundle args = new Bundle();
        args.putString("questionAnswersString", questionAnswersString);
        args.putString("testTitle", testTitle);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String questionAnswersString = getArguments().getString("questionAnswersString");
            testTitleString = getArguments().getString("testTitle");
            // The anonymous TypeToken subclass keeps the generic type List<TestQuestionModel>,
            // which Gson needs to build the elements as TestQuestionModel.
            Type listType = new TypeToken<List<TestQuestionModel>>() {
            }.getType();
            questionModelArrayList = gson.fromJson(questionAnswersString, listType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_answers, container, false);

        // Binding has to happen before any of the annotated view fields below are used.
        ButterKnife.bind(this, v);

        rvAnswers.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvAnswers.setHasFixedSize(true);
        // With nested scrolling off, the list scrolls together with an enclosing scroll container
        // instead of on its own.
        rvAnswers.setNestedScrollingEnabled(false);

        answersAdapter = new AnswersAdapter(context, questionModelArrayList);
        rvAnswers.setAdapter(answersAdapter);

        tvTestTitle.setText(testTitleString);

        answersAdapter.notifyDataSetChanged();

        // Popping the parent fragment manager's back stack returns to whatever screen was pushed
        // before this one.
        goBack.setOnClickListener(v2 -> {
            getParentFragmentManager().popBackStack();
        });

        return v;
    }

    /**
     * Stores the host context for use in onCreateView; the fragment lifecycle runs onAttach before
     * onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
