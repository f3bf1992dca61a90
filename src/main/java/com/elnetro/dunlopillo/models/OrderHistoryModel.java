package com.elnetro.dunlopillo.models;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * One past order. The date stays the backend's text ("yyyy-MM-dd HH:mm:ss") so the model survives
 * a Gson round trip; getLocalDate reads it on demand.
 */
public class OrderHistoryModel {

    private static final DateTimeFormatter BACKEND_DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private String orderID;
    /**
     * "0" when the order has no price.
     */
    private String orderTotal;
    private String date;

    public OrderHistoryModel() {
    }

    public OrderHistoryModel(String orderID, String total, String date) {
        this.orderID = orderID;
        this.orderTotal = total;
        this.date = date;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    /**
     * The day of the order, or null when the date is missing or not in the backend format.
     */
    public LocalDate getLocalDate() {
        if (date == null)
            return null;
        try {
            return LocalDateTime.parse(date, BACKEND_DATE_FORMAT).toLocalDate();
        } catch (DateTimeParseException ex) {
            return null;
        }
    }
}
