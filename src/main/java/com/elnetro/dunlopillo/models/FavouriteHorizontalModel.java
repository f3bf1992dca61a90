package com.elnetro.dunlopillo.models;

/**
 * One course card. lessonsNr is the lesson count as text and like is "1" or "0".
 */
public class FavouriteHorizontalModel {

    private String trainingID;
    private String categoryID;
    private String duration;
    private String title;
    private String lessons_nr;
    private String photo_link;
    private String like;

    /**
     * Seven String parameters in a row: keep call sites in this exact order.
     */
    public FavouriteHorizontalModel(String trainingID, String categoryID, String duration, String title, String lessonsNr, String photo, String like) {
        this.trainingID = trainingID;
        this.categoryID = categoryID;
        this.duration = duration;
        this.title = title;
        this.lessons_nr = lessonsNr;
        this.photo_link = photo;
        this.like = like;
    }

    public String getTrainingID() {
        return trainingID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getLessons_nr() {
        return lessons_nr;
    }

    public String getPhoto_link() {
        return photo_link;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }
}
