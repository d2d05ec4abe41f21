/*
 * Tests SQLiteHandler on a fresh database. When empty, the getters return ""; a second device-data
 * update replaces the first. Call logs are split by type with later rows first, and marking one
 * code synced leaves the others unsynced. call() fills every call-log field but the code, the type
 * and the number.
 */
package com.cyverix.smartsecurityguard;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's rules the tabs, the upload and the device screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteHandlerTest {

    /**
     * The contact name is "N" plus the number, and all rows share the same time, 2024-01-01
     * 10:00:00. Any order between them therefore comes from insertion, not from the timestamp.
     */
    static void call(SQLiteHandler db, String code, String type, String number) {
        db.addCallLog("EMP001", "101", "N" + number, number, code, "999", type, "2024-01-01 10:00:00",
                "30", "0", "Yes", "", "", "0", "0");
    }

    private static List<String> numbers(List<CallLogPOJO> rows) {
        List<String> out = new ArrayList<>();
        for (CallLogPOJO r : rows) out.add(r.getPhoneNumber());
        return out;
    }

    @Test
    public void emptyGettersReplacedDeviceCallLogSplitAndSync() {
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        // An empty store gives "" for the user id, the asset id and the SIM number.
        assertEquals(asList("", "", ""), asList(db.getLoggedinUserId(), db.getAssetId(), db.getMountedSIMNumber()));
        db.update_sqlite_device_data("A1", "S1", "Op1", "U1");
        // The second update replaces the first row, so A2 and S2 are read back, not A1 and S1.
        db.update_sqlite_device_data("A2", "S2", "Op2", "U2");
        assertEquals(asList("A2", "S2"), asList(db.getAssetId(), db.getMountedSIMNumber()));

        call(db, "C1", "OUTGOING", "1");
        call(db, "C2", "INCOMING", "2");
        call(db, "C3", "OUTGOING", "3");
        call(db, "C4", "MISSED", "4");
        // Of C1 to C4, only C1 ("1") and C3 ("3") are OUTGOING. C3 was added later and comes
        // first, giving ["3", "1"].
        assertEquals(asList("3", "1"), numbers(db.getDialedCall()));
        assertEquals(asList("2"), numbers(db.getReceivedLog()));
        assertEquals(asList("4"), numbers(db.getMissedCall()));
        // Once C3 is marked synced, the unsynced rows are C1, C2 and C4, in insertion order, each
        // carrying its code under "call_log_code".
        db.setCallLogSynced("C3");
        List<String> codes = new ArrayList<>();
        for (JSONObject row : db.getUnsyncedCallLogs()) codes.add(row.optString("call_log_code"));
        assertEquals(asList("C1", "C2", "C4"), codes);
    }
}
