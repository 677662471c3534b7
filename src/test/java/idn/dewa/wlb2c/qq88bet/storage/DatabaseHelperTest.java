/*
 * Checks under Robolectric that DatabaseHelper creates the notification and navigation tables, and
 * that onUpgrade leaves both present but empty. The tables helper lists table names from
 * sqlite_master. The test inserts one row into each table before calling onUpgrade directly, so
 * the zero row counts show the rows were dropped rather than never written.
 */
package idn.dewa.wlb2c.qq88bet.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Collects names into a set so containsAll only checks that the two tables exist and ignores
     * any extra tables.
     */
    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void createsBothTablesAndUpgradeLeavesThemEmpty() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertTrue(tables(db).containsAll(Set.of("notification", "navigation")));

        db.execSQL("INSERT INTO notification (title, NotifMessage) VALUES ('t', 'm')");
        db.execSQL("INSERT INTO navigation (title, url) VALUES ('home', 'https://example.com')");
        helper.onUpgrade(db, 1, 2);

        assertTrue(tables(db).containsAll(Set.of("notification", "navigation")));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "notification"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "navigation"));
        helper.close();
    }
}
