/*
 * List of the ringtones of one category chosen with SetCategory; until a category is set, the list
 * is empty.
 */
package com.landetor.ringtones.custom.views.withrecycler;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.MainActivity;

import java.util.ArrayList;

/**
 * The ringtones of the opened category.
 */
public class CategoryRingtonesView extends RingtonesListView {

    private CategoryModel categoryModel;

    public CategoryRingtonesView(MainActivity mainActivity) {
        super(mainActivity, false);
    }

    /**
     * ResetList runs right after the field is set, so the list switches to the new category at
     * once.
     */
    public void SetCategory(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
        ResetList();
    }

    @Override
    protected ArrayList<RingtoneItem> ReturnRingtones() {
        if (categoryModel == null)
            return new ArrayList<RingtoneItem>();
        return ReturnRingtonesOfCategory(categoryModel);
    }
}
