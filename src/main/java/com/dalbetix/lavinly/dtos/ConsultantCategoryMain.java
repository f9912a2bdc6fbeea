/*
 * Groups a main category title with its list of sub-categories. toString returns only the title,
 * so views that render items through toString, such as ArrayAdapter, show the title.
 */
package com.dalbetix.lavinly.dtos;

import java.io.Serializable;
import java.util.List;

public class ConsultantCategoryMain implements Serializable {
    private String MainCategoryTitle;
    /**
     * Package-private and not initialized, so the getter returns null until a list is set. The
     * list is kept by reference, so later changes to it show through.
     */
    List<ConsultantCategorySub> consultantCategorySubList;

    public String getMainCategoryTitle() {
        return MainCategoryTitle;
    }

    public void setMainCategoryTitle(String mainCategoryTitle) {
        MainCategoryTitle = mainCategoryTitle;
    }

    public List<ConsultantCategorySub> getConsultantCategorySubList() {
        return consultantCategorySubList;
    }

    public void setConsultantCategorySubList(List<ConsultantCategorySub> consultantCategorySubList) {
        this.consultantCategorySubList = consultantCategorySubList;
    }

    @Override
    public String toString() {
        return MainCategoryTitle;
    }
}
