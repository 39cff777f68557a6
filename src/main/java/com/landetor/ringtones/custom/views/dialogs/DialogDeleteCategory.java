/*
 * Asks the user to confirm deleting one category. newInstance stores the category in a field,
 * SetUpDialog puts the category's name into the message, and the positive button closes the dialog
 * before handing the same category to the registered callback.
 */
package com.landetor.ringtones.custom.views.dialogs;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.R;

/**
 * Confirms deleting the downloaded ringtones of a category.
 */
public class DialogDeleteCategory extends ParrentClassDialog {

    public static final String DELETE_DIALOG_TAG = "DELETE_DIALOG_TAG";
    /** Set once the user has seen this dialog; later deletes need no confirmation. */
    public static final String KEY_DELETE_DIALOG_SEEN_BY_USER = "KEY_DELETE_DIALOG_SEEN_BY_USER";

    public interface DeleteCategoryInterface {
        void DeleteCategoryClicked(CategoryModel categoryModel);
    }

    DeleteCategoryInterface deleteCategoryInterface;
    /**
     * Kept only in a field, not in the fragment's arguments, so a restored instance does not have
     * it; the base class closes restored dialogs.
     */
    CategoryModel categoryModel;

    public static DialogDeleteCategory newInstance(CategoryModel categoryModel) {
        DialogDeleteCategory dialog = new DialogDeleteCategory();
        dialog.categoryModel = categoryModel;
        return dialog;
    }

    public void setDeleteCategoryInterface(DeleteCategoryInterface deleteCategoryInterface) {
        this.deleteCategoryInterface = deleteCategoryInterface;
    }

    @Override
    protected void SetUpDialog() {
        // The category fills the placeholder in the message.
        SetTexts(getString(R.string.dialog_delete_title), ReturnText(R.string.dialog_delete_message, categoryModel),
                R.string.dialog_delete_btn, R.string.cancel_label);
    }

    @Override
    protected void PositiveClicked() {
        dismissAllowingStateLoss();
        // Without a registered callback, the delete button only closes the dialog.
        if (deleteCategoryInterface != null) deleteCategoryInterface.DeleteCategoryClicked(categoryModel);
    }
}
