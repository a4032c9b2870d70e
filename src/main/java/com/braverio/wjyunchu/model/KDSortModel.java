package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A goods category of the "find good goods" grid; showName and selected are the screen's own. */
public class KDSortModel implements Serializable {

    private String sort_id;
    private String name;
    private String showName;
    private boolean selected;

    public String getSort_id() {
        return sort_id;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
