package com.elnetro.dunlopillo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnetro.dunlopillo.models.ShoppingCartProductModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The logged-in user and the cart, kept as JSON in the app's SharedPreferences.
 */
public class Preferences {

    static final String PREFS_NAME = "dunlopillo_preferences";
    private static final String KEY_USER = "user_data";
    private static final String KEY_CART = "cart_products";

    static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setUserData(Context context, User user) {
        get(context).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /**
     * The saved user; an empty User (type 0) when nobody has logged in.
     */
    public static User getUserData(Context context) {
        String json = get(context).getString(KEY_USER, null);
        if (json == null) return new User();
        return new Gson().fromJson(json, User.class);
    }

    public static int getUserID(Context context) {
        return getUserData(context).getUserId();
    }

    public static void saveCartProducts(Context context, ArrayList<ShoppingCartProductModel> products) {
        get(context).edit().putString(KEY_CART, new Gson().toJson(products)).apply();
    }

    /**
     * The cart saved by saveCartProducts; empty when none was saved.
     */
    public static ArrayList<ShoppingCartProductModel> getCartProducts(Context context) {
        String json = get(context).getString(KEY_CART, null);
        if (json == null) return new ArrayList<>();
        return new Gson().fromJson(json, new TypeToken<ArrayList<ShoppingCartProductModel>>() {}.getType());
    }
}
