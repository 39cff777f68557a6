package com.landetor.ringtones.custom.views.dialogs;

import android.view.Gravity;
import android.view.WindowManager;
import com.landetor.template.AppClass;
import com.landetor.template.R;

/**
 * The rating step: a feedback field and a button to the store page. It moves to the top while the keyboard is open.
 */
public class DialogRateApp extends ParrentClassDialog {

    public static final String RATE_DIALOG_TAG = "RATE_DIALOG_TAG";
    /** True once the user went through the rating step. */
    public static final String KEY_USER_FINISHED_WITH_RATE_PROCESS = "KEY_USER_FINISHED_WITH_RATE_PROCESS";

    public static DialogRateApp newInstance(String unused) {
        return new DialogRateApp();
    }

    @Override
    protected void SetUpDialog() {
        SetTexts(ReturnText(R.string.dialog_rate_title, null), getString(R.string.dialog_rate_message), R.string.dialog_rate_btn, R.string.not_now);
        inputTxt.setHint(R.string.dialog_rate_hint);
        inputTxt.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    protected void PositiveClicked() {
        AppClass.getSharedPreferences().edit().putBoolean(KEY_USER_FINISHED_WITH_RATE_PROCESS, true).apply();
        dismissAllowingStateLoss();
        OpenStorePage();
    }

    public void SetTopParams() {
        SetGravity(Gravity.TOP);
    }

    public void SetCenterParams() {
        SetGravity(Gravity.CENTER);
    }

    private void SetGravity(int gravity) {
        if (getDialog() == null || getDialog().getWindow() == null) return;
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = gravity;
        getDialog().getWindow().setAttributes(params);
    }
}
