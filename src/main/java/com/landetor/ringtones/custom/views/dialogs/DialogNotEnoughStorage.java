/*
 * Reports that there is not enough free space to download a category, named in the message. Its
 * only button closes it.
 */
package com.landetor.ringtones.custom.views.dialogs;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.R;

/**
 * Tells that there is not enough free space for a category download.
 */
public class DialogNotEnoughStorage extends ParrentClassDialog {

    public static final String NOT_ENOUGH_STORAGE_DIALOG_TAG = "NOT_ENOUGH_STORAGE_DIALOG_TAG";

    CategoryModel categoryModel;

    public static DialogNotEnoughStorage newInstance(CategoryModel categoryModel) {
        DialogNotEnoughStorage dialog = new DialogNotEnoughStorage();
        dialog.categoryModel = categoryModel;
        return dialog;
    }

    @Override
    protected void SetUpDialog() {
        // No title and a negative label of 0 leave only the message and the OK button.
        SetTexts(null, ReturnText(R.string.dialog_not_enough_storage_message, categoryModel), R.string.ok_label, 0);
    }
}
