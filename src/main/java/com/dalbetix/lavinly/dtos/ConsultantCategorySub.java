package com.dalbetix.lavinly.dtos;

import java.io.Serializable;

/**
 * One sub-category with the title of its main category.
 */
public class ConsultantCategorySub implements Serializable {
    private String id;
    private String SubCategoryTitle;
    private String MainCategoryTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubCategoryTitle() {
        return SubCategoryTitle;
    }

    public void setSubCategoryTitle(String subCategoryTitle) {
        SubCategoryTitle = subCategoryTitle;
    }

    public String getMainCategoryTitle() {
        return MainCategoryTitle;
    }

    public void setMainCategoryTitle(String mainCategoryTitle) {
        MainCategoryTitle = mainCategoryTitle;
    }

    /**
     * The spinner shows the sub-category title.
     */
    @Override
    public String toString() {
        return SubCategoryTitle;
    }
}
