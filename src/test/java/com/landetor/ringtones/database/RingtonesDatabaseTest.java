/*
 * Stores four ringtones in the app's RingtonesDatabase and checks that queries and deletes select
 * by both category id and ringtone type. The ringtone helper builds an item with only an English
 * name, "Tone <id>", and the path /files/<id>.mp3.
 */
package com.landetor.ringtones.database;

import static org.junit.Assert.assertEquals;

import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.ringtones.models.RingtoneItem.RINGTONE_TYPE;
import com.landetor.template.AppClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RingtonesDatabaseTest {

    private static RingtoneItem ringtone(int id, int categoryId, RINGTONE_TYPE type) {
        HashMap<String, String> names = new HashMap<String, String>();
        names.put("en", "Tone " + id);
        return new RingtoneItem(id, categoryId, names, type, 0, "/files/" + id + ".mp3");
    }

    @Test
    public void ringtonesAreStoredQueriedAndDeletedByCategoryAndType() {
        RingtonesDatabase db = AppClass.getRigtonesDatabase();
        db.InsertRingtones(new ArrayList<RingtoneItem>(Arrays.asList(
                ringtone(11, 5, RINGTONE_TYPE.LOCAL_PATH_TYPE), ringtone(12, 5, RINGTONE_TYPE.LOCAL_PATH_TYPE),
                ringtone(13, 5, RINGTONE_TYPE.RESOURCE_TYPE), ringtone(21, 6, RINGTONE_TYPE.LOCAL_PATH_TYPE))));

        ArrayList<RingtoneItem> local = db.ReturnRingtonesFromCategory(5, RINGTONE_TYPE.LOCAL_PATH_TYPE);
        assertEquals(2, local.size());
        // Asking for "de" still returns the English name, since only "en" was stored; index 1 is
        // tone 12, after tone 11.
        assertEquals("Tone 12", local.get(1).getRingtoneName("de"));
        assertEquals("/files/12.mp3", local.get(1).getSoundFilePath());

        // Only category 5's LOCAL_PATH_TYPE rows go: its resource row and category 6's row remain,
        // one each.
        db.DeleteRingtonesFromcategory(5, RINGTONE_TYPE.LOCAL_PATH_TYPE);
        // A category with no matching rows returns an empty list, not null.
        assertEquals(Collections.emptyList(), db.ReturnRingtonesFromCategory(5, RINGTONE_TYPE.LOCAL_PATH_TYPE));
        assertEquals(1, db.ReturnRingtonesFromCategory(5, RINGTONE_TYPE.RESOURCE_TYPE).size());
        assertEquals(1, db.ReturnRingtonesFromCategory(6, RINGTONE_TYPE.LOCAL_PATH_TYPE).size());
    }
}
