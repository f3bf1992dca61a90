/*
 * Shows the outcome of a finished test. newInstance packs the answered questions and the test as
 * JSON strings, onCreate parses them with Gson, and onCreateView counts the questions whose chosen
 * answer is marked correct. setPassedOrFailed compares that count with the test's minimum score to
 * set the texts, image and button action. On its first call it also sends the result to the server
 * through VolleyRequest.saveTest, for users whose type is not 1. The close icon and the failure
 * button both call the host TestActivity's onBackPressed.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.TestActivity;
import com.elnetro.dunlopillo.models.TestModel;
import com.elnetro.dunlopillo.models.TestQuestionModel;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.User;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestCompletedFragment extends Fragment {

    @BindView(R.id.image_test_result_close)
    protected ImageView resultClose;
    @BindView(R.id.button_test_completed)
    protected Button btnTestCompleted;
    @BindView(R.id.text_result_questions)
    protected TextView tvResult;
    @BindView(R.id.text_test_passed_or_not)
    protected TextView tvTestPassedOrNot;
    @BindView(R.id.text_test_result_title)
    protected TextView tvTestResultTitle;
    @BindView(R.id.image_test_result_main_image)
    protected ImageView imageTestResult;
    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;
    @BindView(R.id.nested_root_test_completed)
    protected NestedScrollView nestedScrollViewRoot;
    private Context context;
    private TestModel testModel;
    private ArrayList<TestQuestionModel> testQuestionModelArrayList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * The questions JSON is kept as received so it can be passed unchanged to AnswersFragment.
     */
    private String questionAnswersString;
    private int correctAnswers = 0;
    /**
     * Lives on the fragment instance rather than on its view, so it outlasts view recreation. It
     * is cleared after the first setPassedOrFailed call.
     */
    private boolean firstTime = true;
    /**
     * Read from Preferences in onCreateView, before setPassedOrFailed checks its type to decide
     * whether to save.
     */
    private User user;

    public TestCompletedFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TestCompletedFragment.
     */
    public static TestCompletedFragment newInstance(String questionsJson,String testObject) {
        TestCompletedFragment fragment = new TestCompletedFragment();
        Bundle args = new Bundle();
        // Both keys must match the ones read back in onCreate.
        args.putString("questionsArray", questionsJson);
        args.putString("testObject",testObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionAnswersString = getArguments().getString("questionsArray");

            // The TypeToken keeps the element type, so Gson builds TestQuestionModel objects with
            // their answer lists.
            Type type = new TypeToken<List<TestQuestionModel>>(){}.getType();

            testQuestionModelArrayList = gson.fromJson(questionAnswersString,type);

            String testModelString = getArguments().getString("testObject");

            testModel = gson.fromJson(testModelString,TestModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_test_completed, container, false);

        ButterKnife.bind(this,view);

        // The fragment instance, and this field, outlive the view. Without this reset, a recreated
        // view would count the same answers twice.
        correctAnswers=0;

        user = Preferences.getUserData(context);

        resultClose.setOnClickListener((view1 ->{
            ((TestActivity) context).onBackPressed();}));

        // A question scores when the answer at the user's chosen index has correct equal to 1. For
        // example, with answers [0,1,0], choice 1 adds one and choice 2 adds none. A choice
        // matching no index, such as -1, never scores, and a question adds at most one because j
        // equals the choice only once.
        for (int i = 0; i < testQuestionModelArrayList.size() ; i++) {
            for(int j = 0; j < testQuestionModelArrayList.get(i).getmAnswersList().size(); j++){

                if(testQuestionModelArrayList.get(i).getmAnswersList().get(j).getCorrect()==1 && testQuestionModelArrayList.get(i).getUserChoicePosition()==j){
                    correctAnswers++;
                }

            }
        }

        // This runs on every onCreateView. The save request inside is sent only the first time.
        setPassedOrFailed(correctAnswers);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Expects the bound views and testModel to be set, so it is called from onCreateView after
     * binding.
     */
    public void setPassedOrFailed(int correctAnswers){

        // The save starts first, and its progress overlay covers the result until the server
        // replies. A view recreated later, on returning from the answers, saves nothing again.
        if (firstTime)
            saveUserTest(testModel,testQuestionModelArrayList);
        firstTime = false;

        // The threshold is compared as a count of correct answers. With min_score 7, seven of ten
        // passes and six of ten fails.
        int passScore = testModel.getMin_score();

        // Formats the result as correct answers out of the total number of questions.
        tvResult.setText(getString(R.string.correct_answers,correctAnswers,testQuestionModelArrayList.size()));

        if(correctAnswers>=passScore){

            tvTestPassedOrNot.setText(getString(R.string.test_passed));
            tvTestResultTitle.setText(getString(R.string.congratualtions));
            btnTestCompleted.setText(getString(R.string.show_answers));
            // AnswersFragment receives the full questions JSON and the test title. addToBackStack
            // lets the back action return here, which rebuilds this view.
            btnTestCompleted.setOnClickListener((view ->{
                getParentFragmentManager().beginTransaction().replace(R.id.frame_test_container, AnswersFragment.newInstance(questionAnswersString,testModel.getTitle())).addToBackStack(null).commitAllowingStateLoss();
            }));
            Picasso.get().load(R.drawable.image_test_completed).into(imageTestResult);

        }else{

            tvTestPassedOrNot.setText(getString(R.string.test_failed));
            tvTestResultTitle.setText(getString(R.string.oops));
            btnTestCompleted.setText(getString(R.string.try_again));
            btnTestCompleted.setOnClickListener(((view)->((TestActivity) context).onBackPressed()));
            Picasso.get().load(R.drawable.image_test_failed).into(imageTestResult);

        }

    }

    /**
     * Users of type 1 skip the whole step and see the result at once, with no overlay. For other
     * users the result is hidden behind the progress container until saveTest calls back.
     */
    private void saveUserTest(TestModel testModel, ArrayList<TestQuestionModel> testQuestionModelArrayList) {

        if(user.getType()!=1) {

            containerProgress.setVisibility(View.VISIBLE);
            nestedScrollViewRoot.setVisibility(View.GONE);
            VolleyRequest.saveTest(context, testModel, testQuestionModelArrayList, new VolleyCallback() {
                @Override
                public void onSuccessResponse(JSONObject response) {
                    try {
                        // The overlay is lifted whenever the response has a "success" key,
                        // whatever its value; otherwise it stays up. A false value is told.
                        if (response.has("success")) {
                            if (!response.getBoolean("success"))
                                Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show();

                            containerProgress.setVisibility(View.GONE);
                            nestedScrollViewRoot.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error a toast is shown and the result is revealed
                    // anyway, so the user is not left behind the overlay.
                    Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show();
                    containerProgress.setVisibility(View.GONE);
                    nestedScrollViewRoot.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
