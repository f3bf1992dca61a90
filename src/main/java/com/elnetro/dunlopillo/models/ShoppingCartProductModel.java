package com.elnetro.dunlopillo.models;

/**
 * One cart or order line. Every field is a string and null after the no-arg constructor.
 * dimensionIDFK "-10" marks a custom size, whose measurements are in width, length and height
 * (height may be empty); quantitative is the quantity as integer text.
 */
public class ShoppingCartProductModel {

    private String productName;
    private String productIDFK;
    private String dimensionIDFK;
    private String price;
    private String quantitative;
    private String width;
    private String length;
    private String height;

    public ShoppingCartProductModel() {
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIDFK() {
        return productIDFK;
    }

    public void setProductIDFK(String productIDFK) {
        this.productIDFK = productIDFK;
    }

    public String getDimensionIDFK() {
        return dimensionIDFK;
    }

    public void setDimensionIDFK(String dimensionIDFK) {
        this.dimensionIDFK = dimensionIDFK;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantitative() {
        return quantitative;
    }

    public void setQuantitative(String quantitative) {
        this.quantitative = quantitative;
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
}
