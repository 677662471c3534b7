/*
 * Exercises QQ88DB under Robolectric through two groups of calls: a per-user notification table
 * reached with a context and a user name, and instance methods for signed-in notifications, badge
 * counts, users and fingerprint records. Each test sets state through inserts or the static
 * getUser, then checks what the reads, counts and updates return. JUnit builds a new instance for
 * every test, so ctx and db start fresh each time.
 */
package idn.dewa.wlb2c.qq88bet.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QQ88DBTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final QQ88DB db = new QQ88DB(ctx);

    private static String column(Cursor c, String name) {
        return c.getString(c.getColumnIndexOrThrow(name));
    }

    /**
     * Fills the user's table with ids 1 to count. Every row has link flag "1" and texts numbered
     * by id, so the newest row has id count.
     */
    private void insertNotifs(String user, int count) throws Exception {
        db.CreateNotifDb(ctx, user);
        for (int i = 1; i <= count; i++) {
            db.InsertNotif(ctx, user, i, "title" + i, "content" + i, "1", "https://example.com/" + i, "msg" + i);
        }
    }

    @Test
    public void userNotifTableCountsAndRefusesARepeatedMessage() throws Exception {
        // A fresh table reports empty, with 0 as both its last id and its unread count.
        db.CreateNotifDb(ctx, "7");
        assertTrue(db.isNotifEmpty(ctx, "7"));
        assertEquals(0, db.getlastidnotif(ctx, "7"));
        assertEquals(0, db.CountNotif(ctx, "7"));

        db.InsertNotif(ctx, "7", 1, "a", "x", "0", "", "m1");
        db.InsertNotif(ctx, "7", 5, "b", "y", "1", "https://example.com", "m2");
        db.InsertNotif(ctx, "7", 3, "c", "z", "0", "", "m3");
        assertFalse(db.isNotifEmpty(ctx, "7"));
        // getlastidnotif returns 5, the highest id, although 3 was inserted last; all three rows
        // count as unread.
        assertEquals(5, db.getlastidnotif(ctx, "7"));
        assertEquals(3, db.CountNotif(ctx, "7"));
        assertEquals(3, db.CountAllNotif(ctx, "7"));

        // Reusing messageId m2 under a new id 9 must throw, and the total staying at 3 shows
        // nothing was written.
        try {
            db.InsertNotif(ctx, "7", 9, "d", "w", "0", "", "m2");
            fail("a repeated messageID was stored");
        } catch (Exception expected) {
        }
        assertEquals(3, db.CountAllNotif(ctx, "7"));

        db.CreateNotifDb(ctx, "a`b");
        assertTrue(db.isNotifEmpty(ctx, "a`b"));
    }

    @Test
    public void readNotifPagesNewestFirst() throws Exception {
        insertNotifs("u1", 5);

        // With ids 1 to 5, a page of 2 starts at id 5, so rows come newest first.
        List<String[]> first = db.readNotif(ctx, "u1", 2);
        assertEquals(2, first.size());
        String[] row = first.get(0);
        // The first six columns are id, title, content, link flag, link and a read flag of "0";
        // the seventh only has to be non-empty.
        assertArrayEquals(new String[]{"5", "title5", "content5", "1", "https://example.com/5", "0"},
                Arrays.copyOf(row, 6));
        assertFalse(row[6].isEmpty());
        assertEquals("4", first.get(1)[0]);

        // The last argument skips rows: skipping 2 yields ids 3 and 2, and skipping 4 leaves only
        // id 1.
        List<String[]> next = db.nextNotif(ctx, "u1", 2, 2);
        assertEquals(2, next.size());
        assertEquals("3", next.get(0)[0]);
        assertEquals("2", next.get(1)[0]);
        assertEquals(1, db.nextNotif(ctx, "u1", 2, 4).size());
    }

    @Test
    public void loadnotifAndReadednotifMarkOneRead() throws Exception {
        insertNotifs("u2", 2);

        // loadnotif returns the title, content, link flag and link of id 2 without marking it
        // read, since readednotif then lowers the unread count from 2 to 1.
        assertArrayEquals(new String[]{"title2", "content2", "1", "https://example.com/2"}, db.loadnotif(ctx, "u2", 2));
        db.readednotif(ctx, "u2", 2);
        assertEquals(1, db.CountNotif(ctx, "u2"));
        assertEquals("1", db.readNotif(ctx, "u2", 1).get(0)[5]);
    }

    @Test
    public void signedInUsersNotifications() {
        // After getUser, getData returns two of the three rows: the row with an empty target
        // first, then the row targeted at "alice"; the row for "bob" is left out.
        QQ88DB.getUser("Alice");
        long mine = db.insertData("m1", "alice", "mine", "b", "wb", "0", "", "info", "img1.png", "hello", "0", "2026-01-01 10:00");
        long everyone = db.insertData("m2", "", "all", "b", "wb", "0", "", "info", "img2.png", "hi all", "0", "2026-02-01 10:00");
        db.insertData("m3", "bob", "his", "b", "wb", "0", "", "info", "img3.png", "hi bob", "0", "2026-03-01 10:00");

        try (Cursor c = db.getData()) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(everyone, c.getLong(c.getColumnIndexOrThrow("_id")));
            c.moveToNext();
            assertEquals("mine", column(c, "title"));
        }
        try (Cursor c = db.loadnotification(mine)) {
            assertTrue(c.moveToFirst());
            assertEquals("hello", column(c, "NotifMessage"));
        }

        // get maps the row to keys id, title, message, imageurl and date, and an unknown id yields
        // an empty ContentValues.
        ContentValues got = db.get(mine);
        assertEquals(mine, (long) got.getAsLong("id"));
        assertEquals("mine", got.getAsString("title"));
        assertEquals("hello", got.getAsString("message"));
        assertEquals("img1.png", got.getAsString("imageurl"));
        assertEquals("2026-01-01 10:00", got.getAsString("date"));
        assertEquals(0, db.get(999).size());

        // readnotification reports one changed row, while readallnotification changes all three,
        // including the row for another target.
        assertEquals(1, db.readnotification(mine, "1"));
        try (Cursor c = db.loadnotification(mine)) {
            c.moveToFirst();
            assertEquals("1", column(c, "isRead"));
        }
        assertEquals(3, db.readallnotification("1"));

        db.delete(mine);
        try (Cursor c = db.loadnotification(mine)) {
            assertEquals(0, c.getCount());
        }
        db.deleteAll();
        try (Cursor c = db.getData()) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void badgeCountsPerUser() {
        QQ88DB.getUser("Alice");
        // A count is stored both for a user name and for an empty name; getCount finds the first
        // after getUser, and getCountNull finds the second.
        long id = db.insertCount(4, "Alice");
        db.insertCount(2, "");

        try (Cursor c = db.getCount()) {
            assertTrue(c.moveToFirst());
            assertEquals("4", column(c, "count"));
        }
        try (Cursor c = db.getCountNull()) {
            assertTrue(c.moveToFirst());
            assertEquals("2", column(c, "count"));
        }
        // Updating by that id with the name in another case still reports one changed row, and the
        // count then reads 9.
        assertEquals(1, db.updateCount(id, 9, "ALICE"));
        try (Cursor c = db.getCount()) {
            c.moveToFirst();
            assertEquals("9", column(c, "count"));
        }
    }

    @Test
    public void usersAreStoredLowerCase() {
        // getUser() returns "alice" although the name was inserted as "Alice" and passed to
        // getUser as "ALICE", and both inserted users are listed.
        db.insertUser("Alice");
        db.insertUser("Bob");
        QQ88DB.getUser("ALICE");

        try (Cursor c = db.getUser()) {
            assertTrue(c.moveToFirst());
            assertEquals("alice", column(c, "username"));
        }
        try (Cursor c = db.getAllUser()) {
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void fingerprintRecordsMatchTheNameInAnyCase() {
        long id = db.insertFingerprint("Alice", "secret", "0", "pixel");

        // The lookup with the name in upper case finds the record inserted in mixed case.
        try (Cursor c = db.getUserFingerPrint("ALICE")) {
            assertTrue(c.moveToFirst());
            assertEquals("0", column(c, "status"));
            assertEquals("pixel", column(c, "device"));
        }
        // updateFingerprint changes nothing when the name does not match the record's name, and
        // one row when it does.
        assertEquals(0, db.updateFingerprint((int) id, "bob", "1"));
        assertEquals(1, db.updateFingerprint((int) id, "Alice", "1"));
        try (Cursor c = db.getUserFingerPrint("alice")) {
            c.moveToFirst();
            assertEquals("1", column(c, "status"));
        }
    }
}
