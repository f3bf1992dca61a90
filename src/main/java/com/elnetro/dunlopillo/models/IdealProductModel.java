package com.elnetro.dunlopillo.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suggestion for one person (zone 1 or 2) with the products proposed for it. Only plain
 * fields are kept, so the model survives a Gson round trip between fragments.
 */
public class IdealProductModel {

    private String idealProductIDFK;
    private String zone;
    private String weight;
    /**
     * In metres, as sent back by the backend.
     */
    private String height;
    private String type_sleep;
    private String imc;
    private String itemid;
    /**
     * Initialised so setProductsInside can append after the no-arg constructor.
     */
    private ArrayList<IdealSubProductModel> productModelArrayList = new ArrayList<>();

    public IdealProductModel() {
    }

    /**
     * Appends one IdealSubProductModel per element of the backend's "products" array, read from
     * the keys name, productid, removable_topper, custom_size, productcategoryidfk and the URL
     * array images. If an element cannot be read, the loop stops there and earlier products stay
     * added.
     */
    public void setProductsInside(JSONArray products) {

        try {
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);

                IdealSubProductModel subProduct = new IdealSubProductModel(product.getString("name"), product.getString("productid"),
                        product.getString("removable_topper"), product.getString("custom_size"), new ArrayList<>(), product.getString("productcategoryidfk"));
                subProduct.setImagesArray(product.getJSONArray("images"));

                productModelArrayList.add(subProduct);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void setIdealProductIDFK(String idealProductIDFK) {
        this.idealProductIDFK = idealProductIDFK;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getType_sleep() {
        return type_sleep;
    }

    public void setType_sleep(String type_sleep) {
        this.type_sleep = type_sleep;
    }

    public void setImc(String imc) {
        this.imc = imc;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public ArrayList<IdealSubProductModel> getProductModelArrayList() {
        return productModelArrayList;
    }
}
