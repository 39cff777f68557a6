/*
 * Explains the home-screen widget. When the system can pin widgets, it shows a pin button and a
 * close button, and the pin button asks the launcher to pin the widget. Otherwise it shows only
 * OK.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Build;
import com.helper.widget.SoundsWidgetProvider;
import com.landetor.template.R;

/**
 * Explains the home-screen widget and, where the launcher supports it, offers to pin it.
 */
public class DialogUseWidget extends ParrentClassDialog {

    public static final String WIDGET_DIALOG_TAG = "WIDGET_DIALOG_TAG";

    public static DialogUseWidget newInstance(String unused) {
        return new DialogUseWidget();
    }

    @Override
    protected void SetUpDialog() {
        // The pin check runs for each label and chooses between a pin-and-close pair and a lone
        // OK.
        SetTexts(getString(R.string.dialog_widget_title), ReturnText(R.string.dialog_widget_message, null),
                CanPinWidget() ? R.string.dialog_widget_btn : R.string.ok_label, CanPinWidget() ? R.string.close_label : 0);
    }

    @Override
    protected void PositiveClicked() {
        dismissAllowingStateLoss();
        // Checked again at click time, so requestPinAppWidget is only called where it is
        // supported.
        if (CanPinWidget())
            AppWidgetManager.getInstance(getContext()).requestPinAppWidget(new ComponentName(requireContext(), SoundsWidgetProvider.class), null, null);
    }

    private boolean CanPinWidget() {
        // requestPinAppWidget exists only from API 26; the version check comes first so the
        // support query never runs on older systems.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppWidgetManager.getInstance(getContext()).isRequestPinAppWidgetSupported();
    }
}
