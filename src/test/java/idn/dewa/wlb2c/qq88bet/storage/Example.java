/*
 * Runs the per-user notification calls in the order an app would make them: create the user's
 * table, insert three messages, list them, count unread, mark one read and count again. It then
 * lists every table in the helper's database. Nothing is asserted; the output goes only to
 * standard output.
 */
package idn.dewa.wlb2c.qq88bet.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shows the storage calls as an app makes them; Robolectric's application is the Context. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QQ88DB qq88 = new QQ88DB(context);

        qq88.CreateNotifDb(context, "alice");
        qq88.InsertNotif(context, "alice", 1, "Welcome", "Hello Alice", "0", "", "msg-1");
        qq88.InsertNotif(context, "alice", 2, "Promo", "A new promotion", "1", "https://example.com/promo", "msg-2");
        qq88.InsertNotif(context, "alice", 3, "Reminder", "Check your inbox", "0", "", "msg-3");

        for (String[] row : qq88.readNotif(context, "alice", 10)) {
            System.out.println("notification " + String.join(" | ", row));
        }
        System.out.println("unread: " + qq88.CountNotif(context, "alice"));
        // With three unread rows inserted, marking id 2 read should drop the printed count from 3
        // to 2, as QQ88DBTest asserts for the same call.
        qq88.readednotif(context, "alice", 2);
        System.out.println("unread after reading 2: " + qq88.CountNotif(context, "alice"));

        // Opens a second connection through DatabaseHelper, which shows that the notification
        // calls above wrote to the same database file.
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null)) {
            while (c.moveToNext()) {
                System.out.println("qq88bet.db table: " + c.getString(0));
            }
        }
        db.close();
    }
}
