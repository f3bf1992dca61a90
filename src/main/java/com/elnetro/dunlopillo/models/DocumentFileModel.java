package com.elnetro.dunlopillo.models;

/**
 * A file inside a document folder. All fields are strings as the backend sends them; like is
 * "1" or "0" and is the only one that changes afterwards.
 */
public class DocumentFileModel {

    private String fileid;
    private String title;
    private String photo;
    private String attachment;
    private String date;
    private String status;
    private String categoryIdFk;
    private String companyIdFk;
    private String size;
    private String like;

    /**
     * Ten String parameters in a row: keep call sites in this exact order.
     */
    public DocumentFileModel(String fileid, String title, String photo, String attachment, String date, String status, String categoryIdFk, String companyIdFk, String size, String like) {
        this.fileid = fileid;
        this.title = title;
        this.photo = photo;
        this.attachment = attachment;
        this.date = date;
        this.status = status;
        this.categoryIdFk = categoryIdFk;
        this.companyIdFk = companyIdFk;
        this.size = size;
        this.like = like;
    }

    public String getFileid() {
        return fileid;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getSize() {
        return size;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }
}
