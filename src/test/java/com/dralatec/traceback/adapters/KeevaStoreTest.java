package com.dralatec.traceback.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** KeevaStore's synchronous operations over the real Keeva store. */
@RunWith(RobolectricTestRunner.class)
public class KeevaStoreTest {
    @Test
    public void putGetRemoveCountByPrefix() {
        KeevaStore store = new KeevaStore(RuntimeEnvironment.getApplication(), "app", "pkg");
        store.putNonEncryptedKey("ev1", "a");
        store.putNonEncryptedKey("ev2", "b");
        store.putNonEncryptedKey("cfg", "c");
        assertEquals("a", store.getNonEncryptedString("ev1"));
        assertEquals(2, store.countNonEncrypted("ev"));
        assertEquals(1, store.getNonEncryptedMap("ev", 1).size());
        assertEquals("c", store.getNonEncryptedMap("cf").get("cfg"));

        store.removeNonEncryptedKey("ev1");
        KeevaStore reopened = new KeevaStore(RuntimeEnvironment.getApplication(), "app", "pkg");
        assertNull(reopened.getNonEncryptedString("ev1"));
        assertEquals(1, reopened.countNonEncrypted("ev"));
        assertEquals(0, new KeevaStore(RuntimeEnvironment.getApplication(), "other", "pkg").countNonEncrypted("ev"));
    }
}
