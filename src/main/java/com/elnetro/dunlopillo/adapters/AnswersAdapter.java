/*
 * Lists a finished test's questions, one row each, with the question text, its 1-based number, the
 * correct answer and, when the user picked differently, the chosen answer. Each bind reads the
 * question list given to the constructor. It finds the row's answer by scanning the question's
 * answers for the one marked correct and comparing that index with the user's choice.
 */
package com.elnetro.dunlopillo.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.models.TestAnswerModel;
import com.elnetro.dunlopillo.models.TestQuestionModel;

import java.util.ArrayList;

public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.MyViewHolder> {

    private ArrayList<TestQuestionModel> testQuestionModelArrayList;
    private Context mContext;
    private LayoutInflater mInflater;

    public AnswersAdapter(Context context, ArrayList<TestQuestionModel> mArrayList) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        testQuestionModelArrayList = mArrayList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView answerTitle;
        TextView correctAnswer;
        TextView wrongAnswer;
        TextView answerPosition;
        LinearLayout correctAnswerLayout;
        LinearLayout wrongAnswerLayout;
        public MyViewHolder(View view) {
            super(view);
            answerTitle = view.findViewById(R.id.text_answers_title);
            correctAnswer = view.findViewById(R.id.text_answers_correct_answer);
            wrongAnswer = view.findViewById(R.id.text_answers_wrong_answer);
            answerPosition = view.findViewById(R.id.text_answer_number);
            correctAnswerLayout = view.findViewById(R.id.linear_correct_answer_layout);
            wrongAnswerLayout = view.findViewById(R.id.linear_wrong_answer_layout);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.answers_row_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TestQuestionModel testQuestionModel = testQuestionModelArrayList.get(position);

        // Only an answer whose getCorrect() is 1 writes to the row, so if several are marked the
        // last one wins. Example: answers A, B, C with B correct and user choice 2 show B as
        // correct and C as wrong, while a user choice of 1 hides the wrong layout.
        for (int i = 0; i < testQuestionModel.getmAnswersList().size(); i ++) {
            TestAnswerModel model = testQuestionModel.getmAnswersList().get(i);

            // Question titles are rendered as HTML through Html.fromHtml.
            holder.answerTitle.setText(Html.fromHtml(testQuestionModel.getTitle()));

            if (model.getCorrect() == 1) {
                if (testQuestionModel.getUserChoicePosition() == i) {
                    holder.wrongAnswerLayout.setVisibility(View.GONE);
                } else {
                    holder.wrongAnswerLayout.setVisibility(View.VISIBLE);
                    // The user's choice is used directly as an index into the same answer list.
                    holder.wrongAnswer.setText(testQuestionModel.getmAnswersList().get(testQuestionModel.getUserChoicePosition()).getText());
                }
                holder.correctAnswer.setText(model.getText());

            }

        }

        // Rows are numbered from 1, so position 0 shows "1".
        holder.answerPosition.setText(String.valueOf(position + 1));

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (testQuestionModelArrayList != null && !testQuestionModelArrayList.isEmpty()) {
            return testQuestionModelArrayList.size();
        }
        return 0;
    }

}
