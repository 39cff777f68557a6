/*
 * Asks whether the user likes the app. Either answer is written to shared preferences, and only a
 * yes calls the callback to open the next rating dialog.
 */
package com.landetor.ringtones.custom.views.dialogs;

import com.landetor.template.AppClass;
import com.landetor.template.R;

/**
 * Asks whether the user likes the app and stores the answer; a yes leads on to rating.
 */
public class DialogDoYouLikeApp extends ParrentClassDialog {

    public static final String DO_YOU_LIKE_APP_DIALOG_TAG = "DO_YOU_LIKE_APP_DIALOG_TAG";
    /** Present once answered; true when the user likes the app. */
    public static final String KEY_USER_LIKED_APP = "KEY_USER_LIKED_APP";

    public interface DialogInterface {
        void OpenSecondRateDialog();
    }

    DialogInterface dialogInterface;

    /**
     * The argument is ignored.
     */
    public static DialogDoYouLikeApp newInstance(String unused) {
        return new DialogDoYouLikeApp();
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    @Override
    protected void SetUpDialog() {
        // With a null category, ReturnText fills in only the app name.
        SetTexts(ReturnText(R.string.dialog_like_title, null), null, R.string.dialog_like_yes, R.string.dialog_like_no);
        // The message view is hidden because this dialog passes a null message.
        messageTxt.setVisibility(android.view.View.GONE);
    }

    @Override
    protected void PositiveClicked() {
        // Writing the answer before dismissing means the preference is set even if the callback is
        // missing. Closing the dialog any other way stores nothing.
        AppClass.getSharedPreferences().edit().putBoolean(KEY_USER_LIKED_APP, true).apply();
        dismissAllowingStateLoss();
        if (dialogInterface != null) dialogInterface.OpenSecondRateDialog();
    }

    @Override
    protected void NegativeClicked() {
        // A no is stored as false, so the key is present after either button.
        AppClass.getSharedPreferences().edit().putBoolean(KEY_USER_LIKED_APP, false).apply();
        dismissAllowingStateLoss();
    }
}
