package com.elnetro.dunlopillo.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The logged-in user, as built by the login fragments from the login response. Stored as JSON by
 * Preferences.
 */
public class User {

    private int userId;
    private String photo;
    private int status;
    /**
     * Passed as the literal 1 by both login fragments; nothing reads it.
     */
    private int flag1;
    private String name;
    private String surname;
    private String email;
    private String passwd;
    private String company;
    private String phone;
    private String creationDate;
    private int prefix;
    /**
     * Passed as the literal 0 by both login fragments; nothing reads it.
     */
    private int flag2;
    private String companyRole;
    private String expiredDate;
    /**
     * 1 client (guest), 2 reseller who sees prices and discounts, 3 reseller without prices.
     */
    private int type;
    /**
     * Percentages, applied one after another to the cart total.
     */
    private ArrayList<Integer> discounts = new ArrayList<>();
    private String discountsString = "";
    private String subscriptionRemainingDaysMessage;
    private int remainingDays;

    public User() {
    }

    public User(int userId, String photo, int status, int flag1, String name, String surname, String email,
                String passwd, String company, String phone, String creationDate, int prefix, int flag2,
                String companyRole, String expiredDate, int type) {
        this.userId = userId;
        this.photo = photo;
        this.status = status;
        this.flag1 = flag1;
        this.name = name;
        this.surname = surname;
        this.email = email;
        this.passwd = passwd;
        this.company = company;
        this.phone = phone;
        this.creationDate = creationDate;
        this.prefix = prefix;
        this.flag2 = flag2;
        this.companyRole = companyRole;
        this.expiredDate = expiredDate;
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public ArrayList<Integer> getDiscounts() {
        return discounts;
    }

    /**
     * Reads the percentages of the login "discounts" array.
     */
    public void setDiscounts(JSONArray discountsArray) throws JSONException {
        discounts = new ArrayList<>();
        for (int i = 0; i < discountsArray.length(); i++) {
            discounts.add(discountsArray.getInt(i));
        }
    }

    public String getDiscountsString() {
        return discountsString;
    }

    /**
     * Builds the text shown with the cart total, e.g. "10% + 5%".
     */
    public void setDiscountsString(JSONArray discountsArray) throws JSONException {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < discountsArray.length(); i++) {
            if (i > 0) builder.append(" + ");
            builder.append(discountsArray.getInt(i)).append("%");
        }
        discountsString = builder.toString();
    }

    public void setSubscriptionRemainingDaysMessage(String subscriptionRemainingDaysMessage) {
        this.subscriptionRemainingDaysMessage = subscriptionRemainingDaysMessage;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }
}
