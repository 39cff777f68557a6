package com.landetor.ringtones.custom.views.dialogs;

import com.landetor.template.R;

/**
 * Blocks the app until it is updated: it cannot be dismissed and its button opens the store page.
 */
public class DialogForceUpdate extends ParrentClassDialog {

    public static final String FORCE_UPDATE_DIALOG_TAG = "FORCE_UPDATE_DIALOG_TAG";

    public static DialogForceUpdate newInstance(String unused) {
        return new DialogForceUpdate();
    }

    @Override
    protected void SetUpDialog() {
        setCancelable(false);
        SetTexts(getString(R.string.dialog_force_update_title), ReturnText(R.string.dialog_force_update_message, null),
                R.string.dialog_force_update_btn, 0);
    }

    @Override
    protected void PositiveClicked() {
        OpenStorePage();
    }
}
