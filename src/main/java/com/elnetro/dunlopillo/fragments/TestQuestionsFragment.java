/*
 * Runs a quiz one question at a time. onCreateView binds the views, wires the buttons and starts a
 * network load of the test, whose JSON is turned into a TestModel and a list of TestQuestionModel
 * objects before question 0 is shown. setQuestion updates the counters, progress and button
 * states, then leaves it to createAnswersRadio to rebuild the radio buttons and restore an earlier
 * choice. The next button saves the chosen index and answer ID on the current question; after the
 * last question it serializes the list and the test with Gson and hands them to
 * TestCompletedFragment. The listeners share questionPosition and answerIndex as state.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.TestActivity;
import com.elnetro.dunlopillo.models.TestAnswerModel;
import com.elnetro.dunlopillo.models.TestModel;
import com.elnetro.dunlopillo.models.TestQuestionModel;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.Util;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestQuestionsFragment extends Fragment {

    private static final String[] EMPTY_ARRAY = new String[10];
    /**
     * Read from "min_score" in the response and copied into testModel and into every question
     * model.
     */
    private int minScore;
    private Context context;
    /**
     * Child index of the checked radio button, written by the per-question listener and read by
     * the next button to pick the answer from the current question's list.
     */
    private int answerIndex;
    /**
     * Sizes and colours the checked answer; each question's own listener calls it.
     */
    private RadioGroup.OnCheckedChangeListener answerStyle;

    @BindView(R.id.radioGroup_test_answers)
    protected RadioGroup radioGroup;
    @BindView(R.id.progress_bar_test)
    protected ProgressBar progressBar;
    @BindView(R.id.test_next_button)
    protected Button buttonNext;
    @BindView(R.id.test_back_button)
    protected Button buttonBack;
    @BindView(R.id.text_questions_number)
    protected TextView questionNumber;
    @BindView(R.id.text_test_question_nr)
    protected TextView currentQuestionNR;
    @BindView(R.id.image_test_back_arrow)
    protected ImageView backArrow;
    @BindView(R.id.text_course_detail_title)
    protected TextView tvQuestionTitle;
    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;

    /**
     * Zero-based index of the question on screen; only setQuestion writes it, after the views for
     * that position are filled.
     */
    private int questionPosition = 0;

    private ArrayList<TestQuestionModel> questionModelArrayList = new ArrayList<>();
    private Gson gson = new Gson();

    /**
     * Stays -1 when the fragment was created without arguments.
     */
    private int testID = -1;
    private TestModel testModel = new TestModel();

    /**
     * The ID goes into the arguments bundle under "testID", which onCreate reads back, so it
     * survives when the framework re-creates the fragment.
     */
    public static TestQuestionsFragment newInstance(int testID) {
        TestQuestionsFragment fragment = new TestQuestionsFragment();
        Bundle args = new Bundle();
        args.putInt("testID", testID);
        fragment.setArguments(args);
        return fragment;
    }

    public TestQuestionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            testID = getArguments().getInt("testID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_questions, container, false);
        ButterKnife.bind(this, view);

        // setQuestion disables this button on question 0, so position - 1 never goes below zero.
        buttonBack.setOnClickListener(v -> {
            setQuestion(questionPosition - 1);
        });

        // Next stays disabled until an answer is checked, so answerIndex refers to a button of the
        // current question.
        buttonNext.setOnClickListener(v -> {

            //save user answer for the current question
            questionModelArrayList.get(questionPosition).setUserChoicePosition(answerIndex);
            // The index lets createAnswersRadio re-check the button when the user comes back; the
            // ID is the answer's own identifier from its model.
            questionModelArrayList.get(questionPosition).setAnswerID(questionModelArrayList.get(questionPosition).getmAnswersList().get(answerIndex).getAnswerID());

            // With 5 questions, position 4 gives 4 + 1 == 5, so the results screen opens instead
            // of a sixth question.
            if (questionPosition + 1 == questionModelArrayList.size()) {
                // Both are passed as JSON strings because TestCompletedFragment.newInstance takes
                // strings.
                String questions = gson.toJson(questionModelArrayList);
                String test = gson.toJson(testModel);
                getParentFragmentManager().beginTransaction().replace(
                        R.id.frame_test_container,
                        TestCompletedFragment.newInstance(questions, test)).addToBackStack(null).commitAllowingStateLoss();
            } else
                setQuestion(questionPosition + 1);
        });

        // context is the host saved in onAttach; the cast requires the fragment to live in a
        // TestActivity.
        backArrow.setOnClickListener(v -> {
            ((TestActivity) context).finish();
        });

        // The checked button gets 15sp black text and every other child 14sp in the hint colour.
        radioGroup.setOnCheckedChangeListener(answerStyle = (group, checkedId) -> {

            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                if (rb.getId() != checkedId) {
                    rb.setTextSize(14);
                    rb.setTextColor(ContextCompat.getColor(context, R.color.defaultHintColor));
                } else {
                    rb.setTextSize(15);
                    rb.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                }
            }
        });

        // Started only after binding and listener setup, because the response callback writes to
        // these views.
        getTest(testID);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building radio buttons, resolving colours and showing toasts from callbacks.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sets the questions with position.
     *
     * @param position of the question to show
     */
    private void setQuestion(int position) {
        progressBar.setProgress(position + 1);
        createAnswersRadio(position);
        questionNumber.setText(Html.fromHtml(getString(R.string.questions_number, (position + 1), questionModelArrayList.size())));
        currentQuestionNR.setText(getString(R.string.question_nr, (position + 1)));
        tvQuestionTitle.setText(Html.fromHtml(questionModelArrayList.get(position).getTitle()));

        if (position == 0) {
            buttonBack.setAlpha(0.5f);
            buttonBack.setEnabled(false);
        } else {
            buttonBack.setAlpha(1f);
            buttonBack.setEnabled(true);
        }
        // On the last question the next button reads as the results label, matching the branch in
        // its click listener.
        if (position + 1 == questionModelArrayList.size()) {
            buttonNext.setText(getString(R.string.results));
        } else {
            buttonNext.setText(getString(R.string.next));
        }

        this.questionPosition = position;
    }

    /**
     * Creates the answers radioButtons - dynamically.
     *
     * @param position of the question to get the answers for
     */
    private void createAnswersRadio(int position) {

        // Each call starts from an empty group with next disabled; it is enabled only once a
        // button is checked.
        radioGroup.removeAllViews();
        buttonNext.setEnabled(false);
        buttonNext.setAlpha(0.5f);

        int i = 0;
        int size = questionModelArrayList.get(position).getmAnswersList().size();
        while (i < size) {
            RadioButton rb = new RadioButton(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(Util.dpToPx(5), Util.dpToPx(8), Util.dpToPx(5), Util.dpToPx(8));
            rb.setLayoutParams(layoutParams);
            // Generated IDs are unique, so the checkedId passed to answerStyle matches exactly one
            // child.
            rb.setId(View.generateViewId());
            rb.setTextSize(14);
            rb.setTextColor(ContextCompat.getColor(context, R.color.defaultHintColor));
            rb.setPadding(Util.dpToPx(10), 0, 0, 0);
            // Answer text comes as HTML and is rendered as styled text.
            CharSequence charSequence = Html.fromHtml(questionModelArrayList.get(position).getmAnswersList().get(i).getText());
            Spannable spannable = new SpannableString(charSequence);
            rb.setText(spannable);

            // Answers are laid out left to right whatever the app's layout direction.
            rb.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            radioGroup.addView(rb);
            i++;
        }

        // -1 means not answered yet, the value getTest gives every question. Checking the saved
        // index fires the listener still attached from the previous question, which sets
        // answerIndex and re-enables next.
        if (questionModelArrayList.get(position).getUserChoicePosition() != -1) {
            ((RadioButton) radioGroup.getChildAt(questionModelArrayList.get(position).getUserChoicePosition())).setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            answerStyle.onCheckedChanged(group, checkedId);
            // Buttons are added in answer-list order, so the child index equals the answer's
            // position in getmAnswersList.
            answerIndex = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
            buttonNext.setEnabled(true);
            buttonNext.setAlpha(1f);
        });

    }

    /**
     * Gets the test from back-end,
     * builds and sets the questions.
     */
    private void getTest(int testId) {

        containerProgress.setVisibility(View.VISIBLE);
        VolleyRequest.getTest(context, testId, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject object) {
                try {
                    // A response without a "success" key is ignored.
                    if (!object.has("success")) {
                        return;
                    }
                    if (object.getBoolean("success")) {

                        // The test data sits in a "test" object nested inside the outer "test"
                        // object.
                        JSONObject testObj = object.getJSONObject("test");
                        JSONObject testAux = testObj.getJSONObject("test");
                        int id = testAux.getInt("testid");
                        String name = testAux.getString("name");
                        String description = testAux.getString("description");
                        int order = testAux.getInt("order");
                        minScore = testAux.getInt("min_score");
                        int nrQuestion = testAux.getInt("numero_domande");

                        testModel.setTestid(id);
                        testModel.setTitle(name);
                        testModel.setDescription(description);
                        testModel.setOrder(order);
                        testModel.setMin_score(minScore);
                        testModel.setNr_questions(nrQuestion);

                        // The questions hang off the outer "test" object, not the nested one.
                        JSONArray questionsArray = testObj.getJSONArray("domande");

                        // Cleared so a repeated load does not append a second copy of the
                        // questions.
                        if (questionModelArrayList != null)
                            questionModelArrayList.clear();

                        int size = questionsArray.length();
                        int i = 0;
                        while (i < size) {
                            TestQuestionModel questionModel = new TestQuestionModel();
                            JSONObject testQuestionObj = questionsArray.getJSONObject(i);

                            int questionID = testQuestionObj.getInt("domandaid");
                            String questionTitle = testQuestionObj.getString("testo");
                            int questionOrder = testQuestionObj.getInt("ordine");
                            int questionType = testQuestionObj.getInt("tipo");
                            int testIDfk = testQuestionObj.getInt("testidfk");
                            JSONArray answersArray = testQuestionObj.getJSONArray("risposte");

                            questionModel.setQuestionID(questionID);
                            questionModel.setTestidfk(testIDfk);
                            questionModel.setTitle(questionTitle);
                            // The question text is stored as both title and description.
                            questionModel.setDescription(questionTitle);
                            questionModel.setOrder(questionOrder);
                            questionModel.setType(questionType);
                            questionModel.setMin_score(minScore);
                            questionModel.setUserChoicePosition(-1);
                            // The question model parses its own answers from the "risposte" array.
                            questionModel.setmAnswersList(questionModel.setAnswers(answersArray));

                            questionModelArrayList.add(questionModel);
                            i++;
                        }

                        // Shows the first question as soon as the list is filled; the progress
                        // maximum is the number of questions.
                        setQuestion(0);
                        progressBar.setMax(size);
                    }

                    // Reached whether "success" is true or false, so the spinner is hidden in both
                    // cases.
                    containerProgress.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show();
                    containerProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show();
                containerProgress.setVisibility(View.GONE);
            }
        });
    }
}
