/*
 * Reports a failed download for one category, with the category's name in the message and a single
 * OK button.
 */
package com.landetor.ringtones.custom.views.dialogs;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.R;

/**
 * Tells that a category download failed.
 */
public class DialogDownloadFailed extends ParrentClassDialog {

    public static final String DOWNLOAD_FAILED_DIALOG_TAG = "DOWNLOAD_FAILED_DIALOG_TAG";

    CategoryModel categoryModel;

    public static DialogDownloadFailed newInstance(CategoryModel categoryModel) {
        DialogDownloadFailed dialog = new DialogDownloadFailed();
        dialog.categoryModel = categoryModel;
        return dialog;
    }

    @Override
    protected void SetUpDialog() {
        // A null title hides the title, and a negative label of 0 hides the second button; OK
        // falls back to the base class behaviour, which closes the dialog.
        SetTexts(null, ReturnText(R.string.dialog_download_failed_message, categoryModel), R.string.ok_label, 0);
    }
}
