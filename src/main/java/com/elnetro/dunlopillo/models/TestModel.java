package com.elnetro.dunlopillo.models;

/**
 * Header of a test. Numbers default to 0 and text to null after the no-arg constructor. status
 * and type are never filled from the backend, so they stay 0.
 */
public class TestModel {

    private int testid;
    private String title;
    private String description;
    private int order;
    private int min_score;
    private int nr_questions;
    private int status;
    private int type;

    public TestModel() {
    }

    public int getTestid() {
        return testid;
    }

    public void setTestid(int testid) {
        this.testid = testid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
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

    public int getMin_score() {
        return min_score;
    }

    public void setMin_score(int min_score) {
        this.min_score = min_score;
    }

    public void setNr_questions(int nr_questions) {
        this.nr_questions = nr_questions;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
