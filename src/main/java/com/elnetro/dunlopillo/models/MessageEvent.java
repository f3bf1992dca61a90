/*
 * Immutable holder of three strings; the constructor takes id before like, unlike the field order.
 */
package com.elnetro.dunlopillo.models;

public class MessageEvent {

    public final String like;
    public final String id;
    public final String type;

    public MessageEvent(String id, String like, String type) {
        this.like = like;
        this.id = id;
        this.type = type;
    }
}
