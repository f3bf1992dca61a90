/*
 * Plain holder for one test answer: an id, an int correct value, a domandaidfk key, a display
 * position and the answer text. The no-arg constructor leaves every int at 0 and the text null.
 */
package com.elnetro.dunlopillo.models;

public class TestAnswerModel {

    private int answerID;
    /**
     * Stored as an int rather than a boolean; this class places no limit on its range.
     */
    private int correct;
    private int domandaidfk;
    private int position;
    private String text;

    public TestAnswerModel() { }

    public TestAnswerModel(int answerID, int correct, int domandaidfk, int position, String text) {
        this.answerID = answerID;
        this.correct = correct;
        this.domandaidfk = domandaidfk;
        this.position = position;
        this.text = text;
    }

    public int getAnswerID() {
        return answerID;
    }

    public void setAnswerID(int answerID) {
        this.answerID = answerID;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getDomandaidfk() {
        return domandaidfk;
    }

    public void setDomandaidfk(int domandaidfk) {
        this.domandaidfk = domandaidfk;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
