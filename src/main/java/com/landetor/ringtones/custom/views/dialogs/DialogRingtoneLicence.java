/*
 * Shows the licence text for one ringtone, with the ringtone's name inserted in the current
 * locale's language.
 */
package com.landetor.ringtones.custom.views.dialogs;

import com.helper.utils.Utils;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.R;

/**
 * Shows the licence under which a ringtone may be used.
 */
public class DialogRingtoneLicence extends ParrentClassDialog {

    public static final String RINGTONE_LICENCE_DIALOG_TAG = "RINGTONE_LICENCE_DIALOG_TAG";

    RingtoneItem ringtoneItem;

    public static DialogRingtoneLicence newInstance(RingtoneItem ringtoneItem) {
        DialogRingtoneLicence dialog = new DialogRingtoneLicence();
        dialog.ringtoneItem = ringtoneItem;
        return dialog;
    }

    @Override
    protected void SetUpDialog() {
        // The ringtone must be supplied through newInstance, because its name replaces the
        // placeholder in the licence text.
        SetTexts(getString(R.string.dialog_licence_title), getString(R.string.dialog_licence_message)
                        .replace("{{RINGTONE_NAME}}", ringtoneItem.getRingtoneName(Utils.GetTwoLetterCurrentLocale(getContext()))),
                R.string.ok_label, 0);
    }
}
