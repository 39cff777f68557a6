/*
 * Base class of the app's dialogs. onCreateView inflates the shared layout, wires both buttons to
 * PositiveClicked and NegativeClicked, and then calls SetUpDialog, where a subclass fills in texts
 * with SetTexts and ReturnText. Subclass fields set by newInstance are not saved, so a dialog
 * recreated from saved state closes itself in onCreate and skips SetUpDialog. Both button hooks
 * close the dialog by default.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.R;

/**
 * Base of the app's dialogs: one plain layout (title, message, an optional text field, a negative
 * and a positive button) that each dialog fills in SetUpDialog. A dialog restored by the system has
 * lost its model and callbacks, so it closes.
 */
public class ParrentClassDialog extends DialogFragment {

    /**
     * Holds the tag of each of the thirteen dialog classes above.
     */
    public static final String[] listOfDialogTags = {
            DialogDeleteCategory.DELETE_DIALOG_TAG,
            DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG,
            DialogDownloadFailed.DOWNLOAD_FAILED_DIALOG_TAG,
            DialogForceUpdate.FORCE_UPDATE_DIALOG_TAG,
            DialogNoInternet.NO_INTERNET_DIALOG_TAG,
            DialogNotEnoughStorage.NOT_ENOUGH_STORAGE_DIALOG_TAG,
            DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG,
            DialogPleaseWaitDownloadFinish.WAIT_DOWNLOAD_DIALOG_TAG,
            DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG,
            DialogPremiumCategoryUnlocked.PREMIUM_CATEGORY_DIALOG_UNLOCKED_TAG,
            DialogRateApp.RATE_DIALOG_TAG,
            DialogRingtoneLicence.RINGTONE_LICENCE_DIALOG_TAG,
            DialogUseWidget.WIDGET_DIALOG_TAG
    };

    /**
     * These stay null until onCreateView runs, so SetTexts and subclass setup must not be called
     * before that.
     */
    TextView titleTxt;
    TextView messageTxt;
    EditText inputTxt;
    Button positiveBtn;
    Button negativeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // A recreated dialog has lost its model and callback, so it closes at once instead of
        // acting on null state.
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_parrent, container, false);
        titleTxt = dialogView.findViewById(R.id.dialog_title);
        messageTxt = dialogView.findViewById(R.id.dialog_message);
        inputTxt = dialogView.findViewById(R.id.dialog_input);
        positiveBtn = dialogView.findViewById(R.id.dialog_positive_btn);
        negativeBtn = dialogView.findViewById(R.id.dialog_negative_btn);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PositiveClicked();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NegativeClicked();
            }
        });
        // Runs after the views are found and skipped on restore, which matches the dismissal in
        // onCreate.
        if (savedInstanceState == null) SetUpDialog();
        return dialogView;
    }

    /**
     * Left empty here; each subclass fills in its own texts.
     */
    protected void SetUpDialog() {
    }

    /**
     * Subclasses that override this must close the dialog themselves.
     */
    protected void PositiveClicked() {
        dismissAllowingStateLoss();
    }

    protected void NegativeClicked() {
        dismissAllowingStateLoss();
    }

    /**
     * A null title hides the title; a negative label 0 hides the negative button.
     */
    protected void SetTexts(String title, String message, int positiveLabel, int negativeLabel) {
        // A null title is also set as the text, which leaves the hidden view empty.
        titleTxt.setVisibility(title == null ? View.GONE : View.VISIBLE);
        titleTxt.setText(title);
        messageTxt.setText(message);
        positiveBtn.setText(positiveLabel);
        // The negative button is only ever hidden here, never made visible again, which works
        // because each view is set up once.
        if (negativeLabel == 0) negativeBtn.setVisibility(View.GONE);
        else negativeBtn.setText(negativeLabel);
    }

    /**
     * The string with {{APP_NAME}} and {{CATEGORY_NAME}} filled in.
     */
    protected String ReturnText(int stringRes, CategoryModel categoryModel) {
        // Example: the text "Delete {{CATEGORY_NAME}}?" with a category named Rock becomes "Delete
        // Rock?". With a null category, that placeholder stays as written.
        String text = getString(stringRes).replace("{{APP_NAME}}", getString(R.string.app_name));
        if (categoryModel != null)
            text = text.replace("{{CATEGORY_NAME}}", categoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(getContext())));
        return text;
    }

    /**
     * This app's page in the store app, else in the browser.
     */
    protected void OpenStorePage() {
        // requireContext throws when the fragment is not attached.
        String packageName = requireContext().getPackageName();
        try {
            // The market scheme needs a store app to handle it; if starting it fails, the web
            // address is tried, and a second failure is ignored.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            } catch (Exception e2) {
            }
        }
    }
}
