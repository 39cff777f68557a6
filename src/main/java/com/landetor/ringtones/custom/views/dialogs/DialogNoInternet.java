/*
 * Reports a missing connection. The positive button closes the dialog and asks the registered
 * callback to open the Wi-Fi settings, and the other button only closes it.
 */
package com.landetor.ringtones.custom.views.dialogs;

import com.landetor.template.R;

/**
 * Tells that there is no connection and offers the Wi-Fi settings.
 */
public class DialogNoInternet extends ParrentClassDialog {

    public static final String NO_INTERNET_DIALOG_TAG = "NO_INTERNET_DIALOG_TAG";

    public interface DialogInterface {
        void GoToWifi();
    }

    DialogInterface dialogInterface;

    public static DialogNoInternet newInstance(String unused) {
        return new DialogNoInternet();
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    @Override
    protected void SetUpDialog() {
        SetTexts(getString(R.string.dialog_no_internet_title), getString(R.string.dialog_no_internet_message),
                R.string.dialog_wifi_btn, R.string.close_label);
    }

    @Override
    protected void PositiveClicked() {
        dismissAllowingStateLoss();
        // Without a registered callback, the Wi-Fi button only closes the dialog.
        if (dialogInterface != null) dialogInterface.GoToWifi();
    }
}
