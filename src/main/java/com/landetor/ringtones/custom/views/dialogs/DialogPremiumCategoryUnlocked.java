/*
 * Tells the user that a premium category was unlocked, with only an OK button.
 */
package com.landetor.ringtones.custom.views.dialogs;

import com.landetor.template.R;

/**
 * Tells that a premium category was unlocked.
 */
public class DialogPremiumCategoryUnlocked extends ParrentClassDialog {

    public static final String PREMIUM_CATEGORY_DIALOG_UNLOCKED_TAG = "PREMIUM_CATEGORY_DIALOG_UNLOCKED_TAG";

    public static DialogPremiumCategoryUnlocked newInstance(String unused) {
        return new DialogPremiumCategoryUnlocked();
    }

    @Override
    protected void SetUpDialog() {
        // ReturnText with a null category fills in only the app name.
        SetTexts(null, ReturnText(R.string.dialog_premium_unlocked_message, null), R.string.ok_label, 0);
    }
}
