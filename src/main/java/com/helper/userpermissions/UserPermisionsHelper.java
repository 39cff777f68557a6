/*
 * Maps two request codes to Android runtime permissions, checks whether each one is granted, and
 * chooses how to ask for it. RequestUserPermission picks one of three paths: the system prompt, an
 * explanation dialog whose OK button leads to that prompt, or a dialog that opens the app's
 * settings page. A flag kept per request code in the default SharedPreferences records that the
 * system once asked for a rationale. On later calls with no rationale, that flag sends the user to
 * the settings dialog instead of the system prompt. explanationDialogShown is set true when either
 * dialog is shown and false when it is dismissed.
 */
package com.helper.userpermissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landetor.template.MainActivity;
import com.landetor.template.R;

public class UserPermisionsHelper {

    /**
     * Each request code is the key for the permission lookup and the suffix of the preference key.
     * The system passes it back to the Activity's permission and activity-result callbacks.
     */
    public static final int sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST = 2000;
    public static final int sPERMISSIONS_READ_CONTACTS_REQUEST_CONST = 2001;
    /**
     * This value means the request code matched neither constant. Both public entry points compare
     * against it and then stop without asking the system.
     */
    private final String userPermissionNotFound = "USER_PERMISSION_NOT_FOUND";

    /**
     * Callers read this through the accessors to tell whether one of this class's dialogs is on
     * screen. Only the two dialog methods and their dismiss listeners change it.
     */
    boolean explanationDialogShown = false;
    private Activity activityInstance;
    /**
     * The prefix is joined with the decimal request code, so code 2001 gives a key ending in 2001.
     * Each permission keeps its own refused-once flag, and the flag is never cleared here.
     */
    private String SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX = "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX";

    /**
     * The Activity's default shared preferences, so the refused-once flags persist across
     * launches.
     */
    SharedPreferences sp;


    public boolean isExplanationDialogShown() {
        return explanationDialogShown;
    }

    public void setExplanationDialogShown(boolean explanationDialogShown) {
        this.explanationDialogShown = explanationDialogShown;
    }

    public UserPermisionsHelper(Activity activityInstance) {
        this.activityInstance = activityInstance;
        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
    }

    /**
     * Returns true only when the code maps to a permission and the Activity holds it. An unknown
     * code such as 1999 returns false without asking the system.
     */
    public boolean CheckIfUserPermmisionGranted(int requestCode) {
        String userPermission = userPermissionNotFound;

        if (requestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            userPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (requestCode == sPERMISSIONS_READ_CONTACTS_REQUEST_CONST) {
            userPermission = Manifest.permission.WRITE_CONTACTS;
        }


        if (userPermission.equals(userPermissionNotFound)) {
            return false;
        }


        if (ContextCompat.checkSelfPermission(activityInstance, userPermission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    public void RequestUserPermission(int requestCode, String clickedLast) {
        String userPermission = userPermissionNotFound;


        Log.i("save_img_tag", "RequestUserPermission  ");


        if (requestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            Log.i("save_img_tag", "RequestUserPermission  sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST ");
            userPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (requestCode == sPERMISSIONS_READ_CONTACTS_REQUEST_CONST) {
            userPermission = Manifest.permission.WRITE_CONTACTS;
        }


        if (userPermission.equals(userPermissionNotFound)) {
            Log.i("save_img_tag", "RequestUserPermission  userPermissionNotFound ");
            return;
        }

        // The system returns true after the user has declined once without choosing not to be
        // asked again. The flag stored here is what later routes this code to the settings dialog
        // when no rationale is reported.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activityInstance, userPermission)) {
            Log.i("save_img_tag", "RequestUserPermission  shouldShowRequestPermissionRationale ");
            sp.edit().putBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(requestCode), true).apply();
            ShowBackupDialogIfUserRefused(userPermission, requestCode, clickedLast);
        } else {
            // With no rationale and no stored flag, this class has never seen a refusal, so the
            // system prompt is shown directly. With the flag set and no rationale, the settings
            // dialog is used instead of a prompt.
            if (!sp.getBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(requestCode), false)) {
                Log.i("save_img_tag", "RequestUserPermission dont have a key SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX ");

                ShowSystemDialogForPermission(userPermission, requestCode);
            } else {
                Log.i("save_img_tag", "RequestUserPermission  SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX ");

                ShowBackupDialogIfNotShownAgainChoosen(requestCode);
            }
        }
    }


    /**
     * The result arrives through the Activity's onRequestPermissionsResult under the same
     * requestCode. Nothing here waits for it or reads it.
     */
    private void ShowSystemDialogForPermission(String userPermission, int requestCode) {
        Log.i("save_img_tag", "ShowSystemDialogForPermission userPermission " + userPermission);
        Log.i("save_img_tag", "ShowSystemDialogForPermission requestCode " + requestCode);
        ActivityCompat.requestPermissions(activityInstance,
                new String[]{userPermission},
                requestCode);
    }

    /**
     * clickedLast selects the wording for the storage request; the contacts request uses one fixed
     * message.
     */
    private void ShowBackupDialogIfUserRefused(final String userPermission, final int requestCode, String clickedLast) {

        Log.i("save_img_tag", "ShowBackupDialogIfUserRefused");

        // Every message swaps the {{APP_NAME}} placeholder for the app_name string, and the
        // storage and contacts explanations add the please_tap_allow text on a new line.
        String messageToUser = "";
        if (requestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {

            // Any clickedLast value not listed returns without a dialog and without prompting, so
            // the request ends silently.
            if (clickedLast.equals(MainActivity.sSaveWallaperClikedLast)) {
                Log.i("save_img_tag", "ShowBackupDialogIfUserRefused sSaveWallaperClikedLast");
                messageToUser = activityInstance.getString(R.string.write_external_storage_save_wallapper).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name))
                        + "\n" + activityInstance.getString(R.string.please_tap_allow);
            } else if (clickedLast.equals(MainActivity.sRingtoneClikedLast)) {
                messageToUser = activityInstance.getString(R.string.write_external_storage_permission_ringtone).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name))
                        + "\n" + activityInstance.getString(R.string.please_tap_allow);
            } else if (clickedLast.equals(MainActivity.sContactRingtoneClikedLast)) {
                messageToUser = activityInstance.getString(R.string.write_external_storage_permission_contact_ringtone).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name))
                        + "\n" + activityInstance.getString(R.string.please_tap_allow);
            } else if (clickedLast.equals(MainActivity.sSmsNotificationClikedLast)) {
                messageToUser = activityInstance.getString(R.string.write_external_storage_permission_sms_notif).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name))
                        + "\n" + activityInstance.getString(R.string.please_tap_allow);
            } else if (clickedLast.equals(MainActivity.sAlarmToneClikedLast)) {
                messageToUser = activityInstance.getString(R.string.write_external_storage_permission_alarm).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name))
                        + "\n" + activityInstance.getString(R.string.please_tap_allow);
            } else {
                return;
            }


        } else if (requestCode == sPERMISSIONS_READ_CONTACTS_REQUEST_CONST) {

            // The contacts request ignores clickedLast, so any value, including one the storage
            // branch would reject, still shows this dialog.
            messageToUser = activityInstance.getString(R.string.read_contacts_permission_contact_ringtone).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name))
                    + "\n" + activityInstance.getString(R.string.please_tap_allow);
        }


        // The dismiss listener runs however the dialog closes, whether from either button, back or
        // a tap outside, so the shown flag is always cleared.
        new AlertDialog.Builder(activityInstance, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setExplanationDialogShown(false);
                    }
                })
                .setTitle(activityInstance.getString(R.string.permission_required))
                .setMessage(messageToUser)
                .setNegativeButton(activityInstance.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(activityInstance.getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // OK starts the system prompt and then dismisses this dialog. The request
                        // code goes with the prompt to the Activity's permission callback.
                        ShowSystemDialogForPermission(userPermission, requestCode);

                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();

        // show() returns without waiting for the user, so the flag is true while the dialog waits
        // for a choice.
        setExplanationDialogShown(true);


    }

    /**
     * Reached when the refused-once flag is set but the system asks for no rationale. This dialog
     * cannot grant anything; it only offers the app's settings page.
     */
    private void ShowBackupDialogIfNotShownAgainChoosen(final int requestCode) {
        String messageToUser = "";

        if (requestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            messageToUser = activityInstance.getString(R.string.permission_denial_of_write_external_storage_message).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));
        } else if (requestCode == sPERMISSIONS_READ_CONTACTS_REQUEST_CONST) {
            messageToUser = activityInstance.getString(R.string.permission_denial_of_read_contacts_message).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));
        }


        new AlertDialog.Builder(activityInstance, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setExplanationDialogShown(false);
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
                            // The package: URI names this app, so the details screen opens for it
                            // and the permission can be switched on by hand.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activityInstance.getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The settings screen returns to the Activity's result callback under
                            // requestCode.
                            activityInstance.startActivityForResult(intent, requestCode);
                        } catch (Exception e) {
                        }
                        // The dialog is dismissed whether or not the settings screen could start,
                        // because any exception from starting it is caught and ignored.
                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();

        // Set right after show(), as in the rationale dialog, so callers see true until the
        // dismiss listener runs.
        setExplanationDialogShown(true);

    }
}
