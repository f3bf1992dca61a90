package com.elnetro.dunlopillo.models;

/**
 * A course category. The two-argument constructor (filter menu entries) leaves photo and
 * companyID null.
 */
public class CatalogModel {

    private String photo;
    private String title;
    private String categoryID;
    private String companyID;

    public CatalogModel(String photo, String title, String categoryID, String companyID) {
        this.photo = photo;
        this.title = title;
        this.categoryID = categoryID;
        this.companyID = companyID;
    }

    public CatalogModel(String title, String categoryID) {
        this.title = title;
        this.categoryID = categoryID;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryID() {
        return categoryID;
    }
}
