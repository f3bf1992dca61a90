/*
 * Holds one sub-product's name, ids, removable_topper and custom_size values and a list of image
 * URLs, all as strings. The image list comes either whole from the full constructor or from a JSON
 * array through setImagesArray. setImagesArray appends to whatever list the object already holds.
 */
package com.elnetro.dunlopillo.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class IdealSubProductModel {
    private String name;
    private String productid;
    private String removable_topper;
    private String custom_size;
    /**
     * The list starts empty so that an object built with the no-arg constructor has a list for
     * setImagesArray to append to. The full constructor replaces it with the caller's list object
     * as given.
     */
    private ArrayList<String> imagesArray = new ArrayList<>();
    private String productcategoryidfk;

    public IdealSubProductModel(String name, String productid, String removable_topper, String custom_size, ArrayList<String> imagesArray, String productcategoryidfk) {
        this.name = name;
        this.productid = productid;
        this.removable_topper = removable_topper;
        this.custom_size = custom_size;
        this.imagesArray = imagesArray;
        this.productcategoryidfk = productcategoryidfk;
    }

    public IdealSubProductModel() {
    }

    /**
     * Appends each element of myArray as a string and returns this object's own list, not a new
     * one, so calling it twice adds the same entries twice. If reading an element throws
     * JSONException, the stack trace is printed and the entries read before it stay in the list.
     */
    public ArrayList<String> setImagesArray(JSONArray myArray){

        try {
            for(int i=0; i<myArray.length();i++) {

                imagesArray.add(myArray.getString(i));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return this.imagesArray;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getRemovable_topper() {
        return removable_topper;
    }

    public void setRemovable_topper(String removable_topper) {
        this.removable_topper = removable_topper;
    }

    public String getCustom_size() {
        return custom_size;
    }

    public void setCustom_size(String custom_size) {
        this.custom_size = custom_size;
    }

    public ArrayList<String> getImagesArray() {
        return imagesArray;
    }

    public String getProductcategoryidfk() {
        return productcategoryidfk;
    }

    public void setProductcategoryidfk(String productcategoryidfk) {
        this.productcategoryidfk = productcategoryidfk;
    }
}
