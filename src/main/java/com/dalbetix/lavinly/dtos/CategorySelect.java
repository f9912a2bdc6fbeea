package com.dalbetix.lavinly.dtos;

/**
 * One row of the category picker: a main category header (isChild 1) or a sub-category that can
 * be checked (isChild 2). position is the row's index in the whole, unfiltered list.
 */
public class CategorySelect {
    private String id;
    private String parentTitle;
    private String childTitle;
    private int isChild;
    private int isSelected;
    private int position;

    public CategorySelect(String id, String parentTitle, String childTitle, int isChild, int isSelected, int position) {
        this.id = id;
        this.parentTitle = parentTitle;
        this.childTitle = childTitle;
        this.isChild = isChild;
        this.isSelected = isSelected;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public String getChildTitle() {
        return childTitle;
    }

    public int getIsChild() {
        return isChild;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getPosition() {
        return position;
    }
}
