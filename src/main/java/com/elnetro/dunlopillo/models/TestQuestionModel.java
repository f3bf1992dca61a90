package com.elnetro.dunlopillo.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One test question with its answers. userChoicePosition is the index of the chosen answer in
 * the answer list (-1 = none yet) and answerID that answer's id. Numbers default to 0 after the
 * no-arg constructor.
 */
public class TestQuestionModel {

    private int questionID;
    private int testidfk;
    private String title;
    private String description;
    private int order;
    private int type;
    private int min_score;
    private int userChoicePosition;
    private int answerID;
    /**
     * Typed with TestAnswerModel so the elements stay TestAnswerModel after a Gson round trip.
     * Initialised so setAnswers can append after the no-arg constructor.
     */
    private ArrayList<TestAnswerModel> mAnswersList = new ArrayList<>();

    public TestQuestionModel() {
    }

    /**
     * Appends one TestAnswerModel per element of the backend's "risposte" array, read from the
     * keys rispostaid, esatta (1 = correct), domandaidfk, ordine and testo, and returns the same
     * list. If an element cannot be read, the loop stops there and earlier answers stay added.
     */
    public ArrayList<TestAnswerModel> setAnswers(JSONArray answers) {

        try {
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.getJSONObject(i);

                mAnswersList.add(new TestAnswerModel(answer.getInt("rispostaid"), answer.getInt("esatta"), answer.getInt("domandaidfk"),
                        answer.getInt("ordine"), answer.getString("testo")));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return this.mAnswersList;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public void setTestidfk(int testidfk) {
        this.testidfk = testidfk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMin_score(int min_score) {
        this.min_score = min_score;
    }

    public int getUserChoicePosition() {
        return userChoicePosition;
    }

    public void setUserChoicePosition(int userChoicePosition) {
        this.userChoicePosition = userChoicePosition;
    }

    public int getAnswerID() {
        return answerID;
    }

    public void setAnswerID(int answerID) {
        this.answerID = answerID;
    }

    public ArrayList<TestAnswerModel> getmAnswersList() {
        return mAnswersList;
    }

    public void setmAnswersList(ArrayList<TestAnswerModel> mAnswersList) {
        this.mAnswersList = mAnswersList;
    }
}
