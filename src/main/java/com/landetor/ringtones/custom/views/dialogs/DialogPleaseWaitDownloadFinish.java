/*
 * Asks the user to wait until the running download of a category finishes. It names the category
 * and has only an OK button.
 */
package com.landetor.ringtones.custom.views.dialogs;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.R;

/**
 * Asks to wait until the running download of a category finishes.
 */
public class DialogPleaseWaitDownloadFinish extends ParrentClassDialog {

    public static final String WAIT_DOWNLOAD_DIALOG_TAG = "WAIT_DOWNLOAD_DIALOG_TAG";

    CategoryModel categoryModel;

    public static DialogPleaseWaitDownloadFinish newInstance(CategoryModel categoryModel) {
        DialogPleaseWaitDownloadFinish dialog = new DialogPleaseWaitDownloadFinish();
        dialog.categoryModel = categoryModel;
        return dialog;
    }

    @Override
    protected void SetUpDialog() {
        // No title and a negative label of 0 leave only the message and OK, which closes the
        // dialog through the base class.
        SetTexts(null, ReturnText(R.string.dialog_please_wait_download_message, categoryModel), R.string.ok_label, 0);
    }
}
