package com.elnetro.dunlopillo.models;

import java.util.ArrayList;

/**
 * Holds the favourite courses. The list starts empty, not null, so it can be read before the
 * first reply arrives; setFavouriteItems replaces it with the passed list.
 */
public class FavouriteModel {

    private ArrayList<FavouriteHorizontalModel> favouriteItems = new ArrayList<>();

    public FavouriteModel() {
    }

    public ArrayList<FavouriteHorizontalModel> getFavouriteItems() {
        return favouriteItems;
    }

    public void setFavouriteItems(ArrayList<FavouriteHorizontalModel> favouriteItems) {
        this.favouriteItems = favouriteItems;
    }
}
