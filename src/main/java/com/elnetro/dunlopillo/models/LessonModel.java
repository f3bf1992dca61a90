package com.elnetro.dunlopillo.models;

/**
 * One lesson of a course. Every value is kept as the backend's text: type is "1" Video,
 * "2" Documento, "3" Test or "4" Audio and typeString its label; url holds the Vimeo id, the file
 * URL or, for a test, the test id; completed is "0" or "1"; seconds and durationSec are whole
 * seconds. Only selected is local state, false at first.
 */
public class LessonModel {

    private String id;
    private String trainingidfk;
    private String url;
    private String title;
    private String type;
    private String typeString;
    private String duration;
    private String seconds;
    private String completed;
    private String durationSec;
    private boolean selected;

    public LessonModel() {
    }

    /**
     * Ten String parameters in a row: keep call sites in this exact order.
     */
    public LessonModel(String id, String trainingidfk, String url, String title, String type, String typeString, String duration, String seconds, String completed, String durationSec) {
        this.id = id;
        this.trainingidfk = trainingidfk;
        this.url = url;
        this.title = title;
        this.type = type;
        this.typeString = typeString;
        this.duration = duration;
        this.seconds = seconds;
        this.completed = completed;
        this.durationSec = durationSec;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTypeString() {
        return typeString;
    }

    public String getDuration() {
        return duration;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getDurationSec() {
        return durationSec;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
