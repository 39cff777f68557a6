package com.helper.writesettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.landetor.template.AppClass;
import com.landetor.template.R;

/**
 * The WRITE_SETTINGS flow (needed to set a default sound), beside UserPermisionsHelper: an
 * explanation dialog leads to the system screen where the user allows it; back in the app the
 * answer is recorded.
 */
public class UserWriteSettingsHelper {

    private Activity activityInstance;
    /** What the user tapped when the request was made; null while no request is open. */
    private String requestedForClickedLast = null;
    boolean explanationDialogShown = false;

    public UserWriteSettingsHelper(Activity activityInstance) {
        this.activityInstance = activityInstance;
    }

    public boolean doesAppHasWritePermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activityInstance);
    }

    public void ShowExplenationDialogForRequest(final String whatWasClickedLast) {
        if (explanationDialogShown) return;
        String messageToUser = activityInstance.getString(R.string.write_settings_explanation)
                .replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));
        new AlertDialog.Builder(activityInstance, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        explanationDialogShown = false;
                    }
                })
                .setTitle(activityInstance.getString(R.string.permission_required))
                .setMessage(messageToUser)
                .setNegativeButton(activityInstance.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(activityInstance.getString(R.string.open_settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activityInstance.getPackageName()));
                            activityInstance.startActivity(intent);
                            requestedForClickedLast = whatWasClickedLast;
                        } catch (Exception e) {
                        }
                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
        explanationDialogShown = true;
    }

    /**
     * Called on resume: after a request, logs whether the user allowed it for what was tapped.
     */
    public void setWriteSettingsCurrentState() {
        if (requestedForClickedLast == null) return;
        AppClass.LogEventUsingFirebase(activityInstance, (doesAppHasWritePermissions() ? "write_settings_allowed_" : "write_settings_refused_") + requestedForClickedLast);
        requestedForClickedLast = null;
    }
}
