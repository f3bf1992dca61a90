package com.elnetro.dunlopillo.models;

/**
 * A product category. The spinner's ArrayAdapter shows toString(), which is the name.
 */
public class ProductCategoryModel {

    private String prodCategoryID;
    private String name;

    public ProductCategoryModel(String prodCategoryID, String name) {
        this.prodCategoryID = prodCategoryID;
        this.name = name;
    }

    public String getProdCategoryID() {
        return prodCategoryID;
    }

    @Override
    public String toString() {
        return name;
    }
}
