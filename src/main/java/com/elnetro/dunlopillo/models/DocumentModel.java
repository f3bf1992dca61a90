package com.elnetro.dunlopillo.models;

/**
 * A document folder. files is the number of files it holds; parentCategoryID is -1 for a root
 * folder.
 */
public class DocumentModel {

    private String title;
    private String photo_link;
    private String category_id;
    private String company_id;
    private int files_nr;
    private int parentCategoryID;

    public DocumentModel(String title, String photo, String categoryID, String companyID, int files, int parentCategoryID) {
        this.title = title;
        this.photo_link = photo;
        this.category_id = categoryID;
        this.company_id = companyID;
        this.files_nr = files;
        this.parentCategoryID = parentCategoryID;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto_link() {
        return photo_link;
    }

    public String getCategory_id() {
        return category_id;
    }

    public int getFiles_nr() {
        return files_nr;
    }
}
