/*
 * Shows that download, premium-unlock, download-id and last-started-version state set on one
 * CategoryModel is seen by a new model with the same id. A model with another id starts from
 * defaults: not downloaded, not unlocked, and download id -1.
 */
package com.landetor.ringtones.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CategoryModelTest {

    private static CategoryModel category(int id) {
        HashMap<String, String> names = new HashMap<String, String>();
        names.put("en", "Bells");
        // id is passed twice; the 3 is the version from JSON, which is read back below as the last
        // started version.
        return new CategoryModel(id, names, "https://h/p/bells.zip", "", 2, 0, id, 3, false, true, false, false);
    }

    @Test
    public void stateOutlivesTheModelInstance() {
        CategoryModel first = category(7);
        first.setDownloaded(true);
        first.setPremiumCategoryUnlocked(true);
        first.setAssignedDMID(42);
        first.setLastIniatedDownloadCategoryVersion(first.getCategoryVersionFromJson());

        // A fresh instance with id 7 reads back what the first one set, so this state lives
        // outside the object and is kept per category.
        CategoryModel again = category(7);
        assertTrue(again.isDownloaded());
        assertTrue(again.isPremiumCategoryUnlocked());
        assertEquals(42, again.getAssignedDMID());
        assertEquals(3, again.getLastIniatedDownloadCategoryVersion());

        CategoryModel other = category(8);
        assertFalse(other.isDownloaded() || other.isPremiumCategoryUnlocked());
        assertEquals(-1, other.getAssignedDMID());
    }
}
