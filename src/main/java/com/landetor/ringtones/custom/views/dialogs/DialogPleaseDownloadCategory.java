/*
 * Asks the user to download a category before using it. The positive button closes the dialog and
 * passes the stored category to the registered callback, which starts the download.
 */
package com.landetor.ringtones.custom.views.dialogs;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.R;

/**
 * Asks to download a category before its ringtones can be used.
 */
public class DialogPleaseDownloadCategory extends ParrentClassDialog {

    public static final String DOWNLOAD_DIALOG_TAG = "DOWNLOAD_DIALOG_TAG";

    public interface PleaseDownloadCategoryInterface {
        void DownloadCategoryClicked(CategoryModel categoryModel);
    }

    PleaseDownloadCategoryInterface pleaseDownloadCategoryInterface;
    CategoryModel categoryModel;

    /**
     * The category lives only in a field and is lost if the system recreates the dialog.
     */
    public static DialogPleaseDownloadCategory newInstance(CategoryModel categoryModel) {
        DialogPleaseDownloadCategory dialog = new DialogPleaseDownloadCategory();
        dialog.categoryModel = categoryModel;
        return dialog;
    }

    public void setPleaseDownloadCategoryInterface(PleaseDownloadCategoryInterface pleaseDownloadCategoryInterface) {
        this.pleaseDownloadCategoryInterface = pleaseDownloadCategoryInterface;
    }

    @Override
    protected void SetUpDialog() {
        // The category name fills the message placeholder; a negative label is passed, so both
        // buttons are shown.
        SetTexts(null, ReturnText(R.string.dialog_please_download_message, categoryModel), R.string.dialog_download_btn, R.string.cancel_label);
    }

    @Override
    protected void PositiveClicked() {
        dismissAllowingStateLoss();
        // The same category given to newInstance is handed back to the callback.
        if (pleaseDownloadCategoryInterface != null) pleaseDownloadCategoryInterface.DownloadCategoryClicked(categoryModel);
    }
}
