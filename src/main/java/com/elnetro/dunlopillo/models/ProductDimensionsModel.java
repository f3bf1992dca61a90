/*
 * Holds one size option of a product as text: width, length, height and price, plus an optional
 * custom label. toString renders it as a display string, using either the label or the dimensions.
 * The label is not part of the full constructor and is set only through setCustomTextSpinner.
 * Price never appears in the rendered text.
 */
package com.elnetro.dunlopillo.models;

import com.elnetro.dunlopillo.utils.Util;

public class ProductDimensionsModel {

    private String dimensionsID;
    private String productID;
    private String width;
    private String length;
    /**
     * Optional: when empty, the rendered text shows only width and length.
     */
    private String height;
    private String price;
    /**
     * Left null by both constructors, so toString falls back to the dimensions until a setter call
     * fills it.
     */
    private String customTextSpinner;

    public ProductDimensionsModel(String dimensionsID, String productID, String width, String length, String height, String price) {
        this.dimensionsID = dimensionsID;
        this.productID = productID;
        this.width = width;
        this.length = length;
        this.height = height;
        this.price = price;
    }

    public ProductDimensionsModel() {
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDimensionsID() {
        return dimensionsID;
    }

    public void setDimensionsID(String dimensionsID) {
        this.dimensionsID = dimensionsID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }


    /**
     * A non-empty custom text always wins. Otherwise the result is width x length, plus height
     * when height is non-empty. For width "80" and length "190" this gives "80(cm) x 190(cm)".
     * Adding height "20" gives "80(cm) x 190(cm) x 20(cm)".
     */
    @Override
    public String toString() {
        // Width and length are inserted without any check, so their stored text appears verbatim
        // before each "(cm)".
        return Util.isEmpty(getCustomTextSpinner()) ? Util.isEmpty(getHeight()) ? getWidth() + "(cm) x " + getLength() + "(cm)" : getWidth() + "(cm) x " + getLength() + "(cm) x " + getHeight() + "(cm)" : getCustomTextSpinner();
    }

    public String getCustomTextSpinner() {
        return customTextSpinner;
    }

    public void setCustomTextSpinner(String customTextSpinner) {
        this.customTextSpinner = customTextSpinner;
    }
}
