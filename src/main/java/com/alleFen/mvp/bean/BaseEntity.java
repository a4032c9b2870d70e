/*
 * Serializable data holder for a numeric id, an integer action URL type and an action URL string.
 * The fields are public and also have plain getters and setters. The constructors let a caller set
 * nothing, the type alone, or the type and the URL together.
 */
package com.alleFen.mvp.bean;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    public long id;
    public int actionUrlType;
    public String actionUrl;

    public BaseEntity() {
    }

    public BaseEntity(int actionUrlType) {
        this.actionUrlType = actionUrlType;
    }

    public BaseEntity(int actionUrlType, String actionUrl) {
        this.actionUrlType = actionUrlType;
        this.actionUrl = actionUrl;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getActionUrlType() {
        return this.actionUrlType;
    }

    public void setActionUrlType(int actionUrlType) {
        this.actionUrlType = actionUrlType;
    }

    public String getActionUrl() {
        return this.actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
