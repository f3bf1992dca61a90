/*
 * Plain data holder for one course entry: ids, title, photo, duration, lesson counts, a like value
 * and a completion percent. Every field is text except percent, so lessons_nr and
 * completed_lessons must be parsed before any arithmetic. The no-arg constructor leaves every
 * string null and percent at 0.
 */
package com.elnetro.dunlopillo.models;

public class MyCourseModel {

    private String trainingid;
    private String duration;
    private String categoryid;
    private String completed_lessons;
    private String title;
    private String photo;
    private String lessons_nr;
    private int percent;
    private String like;

    /**
     * Arguments run trainingid, duration, categoryid, completed_lessons, title, photo, lessons_nr,
     * percent, like. Many neighbouring parameters are Strings, so two swapped arguments still
     * compile.
     */
    public MyCourseModel(String trainingid, String duration, String categoryid, String completed_lessons, String title, String photo, String lessons_nr, int percent, String like) {
        this.trainingid = trainingid;
        this.duration = duration;
        this.categoryid = categoryid;
        this.completed_lessons = completed_lessons;
        this.title = title;
        this.photo = photo;
        this.lessons_nr = lessons_nr;
        this.percent =  percent;
        this.like =  like;
    }

    public MyCourseModel() {
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getTrainingid() {
        return trainingid;
    }

    public void setTrainingid(String trainingid) {
        this.trainingid = trainingid;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getCompleted_lessons() {
        return completed_lessons;
    }

    public void setCompleted_lessons(String completed_lessons) {
        this.completed_lessons = completed_lessons;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLessons_nr() {
        return lessons_nr;
    }

    public void setLessons_nr(String lessons_nr) {
        this.lessons_nr = lessons_nr;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
