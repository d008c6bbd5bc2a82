/*
 * Contact group id and name plus a selection flag that list screens toggle as the user taps rows.
 */
package com.brirodor.base.domain;

public class ContactGroup {

    private long id;
    private String name;

    private boolean selected;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Goes through setSelected, so an override of that setter also sees toggles.
     */
    public void toggleSelected() {
        setSelected(!isSelected());
    }
}
