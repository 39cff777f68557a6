/*
 * Offers a premium category. SetUpDialog asks the callback once whether a rewarded video is ready,
 * and that answer chooses the text, the button label and the action. When no video is ready, a
 * note is appended to the message and the button leads to the Wi-Fi settings instead.
 */
package com.landetor.ringtones.custom.views.dialogs;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.R;

/**
 * Offers a rewarded video that unlocks a premium category; without a ready video it offers the Wi-Fi settings.
 */
public class DialogPremiumCategory extends ParrentClassDialog {

    public static final String PREMIUM_CATEGORY_DIALOG_TAG = "PREMIUM_CATEGORY_DIALOG_TAG";

    public interface DialogInterface {
        void GoToWifi();
        void WatchVideo();
        boolean isRewardedVideoReady();
    }

    DialogInterface dialogInterface;
    /**
     * Fixed at setup, so the button always does what its label said, even if the video becomes
     * ready later.
     */
    boolean videoReady;
    CategoryModel categoryModel;

    public static DialogPremiumCategory newInstance(CategoryModel categoryModel) {
        DialogPremiumCategory dialog = new DialogPremiumCategory();
        dialog.categoryModel = categoryModel;
        return dialog;
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    @Override
    protected void SetUpDialog() {
        // SetUpDialog runs from onCreateView, so the callback has to be set before the dialog is
        // shown. Without it the video is treated as not ready.
        videoReady = dialogInterface != null && dialogInterface.isRewardedVideoReady();
        SetTexts(getString(R.string.premium_category_dialog_title),
                ReturnText(R.string.dialog_premium_message, categoryModel) + (videoReady ? "" : "\n" + getString(R.string.dialog_premium_video_not_ready)),
                videoReady ? R.string.dialog_watch_video_btn : R.string.dialog_wifi_btn, R.string.cancel_label);
    }

    @Override
    protected void PositiveClicked() {
        dismissAllowingStateLoss();
        if (dialogInterface == null) return;
        // The same flag that chose the button label now chooses the action.
        if (videoReady) dialogInterface.WatchVideo();
        else dialogInterface.GoToWifi();
    }
}
