/*
 * Puts two separate SQLite stores behind one object. The per-user path keeps one table per user id
 * in QQ88DB-1.db, and each of its methods opens that file through the Context, runs its statement
 * or query and closes the file again, reusing the db field. The other path goes through the inner
 * open helper over notification.db, which holds the notification, count, user and fingerprint
 * tables. Methods there that return a Cursor leave the database open for the caller, while writes
 * close it. Several of those queries filter by the static userid, which getUser(String) has to set
 * first.
 */
package idn.dewa.wlb2c.qq88bet.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import idn.dewa.wlb2c.qq88bet.storage.notification.NotificationDb;

import java.util.ArrayList;
import java.util.List;

public class QQ88DB {
    public static final String DATABASE_NAME = "QQ88DB-1.db";
    public static final int DATABASE_VERSION = 0;
    /**
     * Backs notification.db; it is created once in the constructor, and every helper-based method
     * asks it for a database.
     */
    private SQLiteOpenHelper _openHelper;
    /**
     * Shared by the per-user table methods, each of which reassigns and closes it, so it only
     * holds an open database during one call.
     */
    private SQLiteDatabase db;
    /**
     * Stored lowercased by getUser(String); while it is null, String.valueOf turns it into the
     * text "null", and that text is what the queries compare against.
     */
    static String userid;
    /**
     * Set by openDatabase, and also by the helper's onCreate when the file is first built.
     */
    SQLiteDatabase dbase;


    public QQ88DB(Context context) {
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }

    public void openDatabase(){
        dbase = _openHelper.getWritableDatabase();
    }

    /**
     * Must follow openDatabase or a first-time onCreate; otherwise dbase is still null and this
     * throws a NullPointerException.
     */
    public void close(){
        dbase.close();
    }

    /**
     * Wraps the name in backticks and doubles any backtick inside the id, so the id cannot end the
     * identifier early; for example a`b gives `notif_a``b`. A null id gives the table notif_null.
     */
    private static String notifTable(String id) {
        return "`notif_" + String.valueOf(id).replace("`", "``") + "`";
    }

    /**
     * Untuk Sistem BARU
     */
    // Buat table Notif
    public void CreateNotifDb(Context ctx, String id){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, ctx.MODE_PRIVATE, null);
        // id is a plain PRIMARY KEY rather than INTEGER PRIMARY KEY, so callers must supply it,
        // and a repeated id or messageID fails with a constraint error. IF NOT EXISTS leaves an
        // existing table as it is, and this must run before any other per-user method uses the
        // table.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+notifTable(id)+" (`id` int(255), `messageID` VARCHAR(255) not null unique ,`title` VARCHAR(255),`content` longtext,`isLink` int(2),`LinkURI` longtext, `is_read` int(2),`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY (`id`));");
        db.close();
    }

    public int CountNotif(Context ctx,String id){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, ctx.MODE_PRIVATE, null);
        // is_read has integer affinity, so the text '0' is compared as the number 0 and only
        // unread rows are counted. count(*) always returns exactly one row, so column 0 is there
        // to read after moveToFirst.
        Cursor CountCursor = db.rawQuery("SELECT count(*) FROM "+notifTable(id)+" WHERE `is_read` = '0'", null);
        CountCursor.moveToFirst();
        int Count = CountCursor.getInt(0);
        CountCursor.close();
        db.close();
        return Count;
    }

    public int CountAllNotif(Context ctx, String id){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, ctx.MODE_PRIVATE, null);
        // WHERE 1 matches every row, so read and unread notifications are both counted.
        Cursor CountCursor = db.rawQuery("SELECT count(*) FROM "+notifTable(id)+" WHERE 1", null);
        CountCursor.moveToFirst();
        int Count = CountCursor.getInt(0);
        CountCursor.close();
        db.close();
        return Count;
    }

    public boolean isNotifEmpty(Context ctx, String id){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, ctx.MODE_PRIVATE, null);
        Cursor CountCursor = db.rawQuery("SELECT count(*) FROM "+notifTable(id), null);
        CountCursor.moveToFirst();
        int Count = CountCursor.getInt(0);
        CountCursor.close();
        db.close();
        // count(*) is never negative, so this amounts to Count == 0.
        if(Count <= 0){
            return true;
        }else{
            return false;
        }
    }

    public int getlastidnotif(Context ctx, String id){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, ctx.MODE_PRIVATE, null);
        Cursor CountCursor = db.rawQuery("SELECT count(*) FROM "+notifTable(id), null);
        CountCursor.moveToFirst();
        int Count = CountCursor.getInt(0);
        CountCursor.close();
        // On an empty table the second query is skipped and 0 is returned, the same value a table
        // whose highest id is 0 would give.
        if(Count > 0) {
            // Returns the highest id, not the row count; for ids 3, 7 and 9 this gives 9 while the
            // count is 3.
            Cursor cursor = db.rawQuery("SELECT `id` FROM " + notifTable(id) + " WHERE 1 ORDER BY `id` DESC LIMIT 1;", null);
            cursor.moveToFirst();
            int lastid = 0;
            if (cursor != null){
                lastid = cursor.getInt(0);
            }
            cursor.close();
            db.close();
            return lastid;
        }else{
            db.close();
            return 0;
        }
    }

    public void InsertNotif(Context ctx, String id, int uniq, String title, String content, String isLink, String LinkURI, String MessageID) throws Exception {
        db = ctx.openOrCreateDatabase(DATABASE_NAME, ctx.MODE_PRIVATE, null);
        // Row values are bound as parameters, and only the table name comes from notifTable.
        // is_read starts at 0, meaning unread. execSQL throws if the table does not exist or if
        // uniq or MessageID is already stored.
        db.execSQL("INSERT INTO "+notifTable(id)+" (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)",
                new Object[]{uniq, title, content, isLink, LinkURI, String.valueOf(MessageID)});
        db.close();
    }

    public List<String[]> readNotif(Context ctx, String uid, int ReadMax){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, ctx.MODE_PRIVATE, null);
        // Returns the newest rows first by id, at most ReadMax of them from the start; a negative
        // ReadMax removes the limit in SQLite.
        Cursor rs = db.rawQuery("SELECT * FROM "+notifTable(uid)+" WHERE 1 ORDER BY `id` DESC LIMIT 0,"+ReadMax+";", null);
        rs.moveToFirst();
        List<String[]> idlist = new ArrayList<String[]>();
        rs.moveToFirst();
        // When the result is empty, moveToFirst leaves the cursor after the last row, so the loop
        // never runs and an empty list is returned.
        while (!rs.isAfterLast()) {
            // Column positions follow the CREATE TABLE order: 0 id, 1 messageID (not read), 2
            // title, 3 content, 4 isLink, 5 LinkURI, 6 is_read, 7 date.
            int id = rs.getInt(0);
            String title  = rs.getString(2);
            String imgNtf  = rs.getString(3);
            int isLink  = rs.getInt(4);
            String LinkURI  = rs.getString(5);
            int isRead  = rs.getInt(6);
            String date  = rs.getString(7);
            // Each entry is {id, title, content, isLink, LinkURI, isRead, date} as strings;
            // nextNotif builds entries of the same shape.
            String[] hasil = new String[]{Integer.toString(id), title, imgNtf, Integer.toString(isLink), LinkURI, Integer.toString(isRead), date};
            idlist.add(hasil);
            rs.moveToNext();
        }
        rs.close();
        db.close();
        return idlist;
    }

    public List<String[]> nextNotif(Context ctx, String uid, int ReadMax, int offset){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, ctx.MODE_PRIVATE, null);
        Log.d("MIME","SELECT * FROM `notif_"+uid+"` WHERE 1 ORDER BY `id` DESC LIMIT "+offset+","+ReadMax+";");
        // LIMIT offset,count pages through the same descending order; offset 10 with ReadMax 10
        // returns the 11th to 20th newest rows.
        Cursor rs = db.rawQuery("SELECT * FROM "+notifTable(uid)+" WHERE 1 ORDER BY `id` DESC LIMIT "+offset+","+ReadMax+";", null);
        rs.moveToFirst();
        List<String[]> idlist = new ArrayList<String[]>();
        rs.moveToFirst();
        while (!rs.isAfterLast()) {
            int id = rs.getInt(0);
            String title  = rs.getString(2);
            String imgNtf  = rs.getString(3);
            int isLink  = rs.getInt(4);
            String LinkURI  = rs.getString(5);
            int isRead  = rs.getInt(6);
            String date  = rs.getString(7);
            String[] hasil = new String[]{Integer.toString(id), title, imgNtf, Integer.toString(isLink), LinkURI, Integer.toString(isRead), date};
            idlist.add(hasil);
            rs.moveToNext();
        }
        rs.close();
        db.close();
        return idlist;
    }

    public String[] loadnotif(Context ctx, String uid, int nid){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, ctx.MODE_PRIVATE, null);
        // nid is an int, so concatenating it can only add a number to the SQL.
        String sql = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM "+notifTable(uid)+" WHERE `id` = "+nid;
        Cursor cursor = db.rawQuery(sql, null);
        try {
            // Expects a row with this nid to exist; on an empty result the getString calls below
            // throw.
            cursor.moveToFirst();
            // Returns {title, content, isLink, LinkURI}, with isLink read back as text. The array
            // is built before the finally block closes the cursor and the database.
            return new String[]{cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3)};
        } finally {
            cursor.close();
            db.close();
        }
    }

    public void readednotif(Context ctx, String uid, int nid){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, ctx.MODE_PRIVATE, null);
        // Marks one notification as read; an nid that is not in the table updates nothing and
        // raises no error.
        String sql = "UPDATE "+notifTable(uid)+" SET `is_read` = '1' WHERE `id` = "+nid;
        db.execSQL(sql);
        db.close();
    }
    /**
     * END
     */

    public Cursor getData() {
        // The database stays open because the returned cursor reads from it; the caller is
        // responsible for closing the cursor.
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }
        // Selects rows addressed to the current userid plus broadcast rows with an empty target,
        // newest date first.
        String sql = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
        Log.e("userrrr", String.valueOf(userid));
        return db.rawQuery(sql, new String[]{String.valueOf(userid)});
    }

    public Cursor getCount() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }
        // insertCount stores user lowercased, so this matches the lowercased userid.
        return db.rawQuery("SELECT * FROM count WHERE user = ?", new String[]{String.valueOf(userid)});
    }

    public Cursor getCountNull() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }
        // Selects counter rows saved with an empty user name.
        return db.rawQuery("SELECT * FROM count WHERE user = ''", null);
    }

    public Cursor getUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }
        // Matches insertUser, which also stores usernames in lowercase.
        return db.rawQuery("SELECT * FROM user WHERE username = ?", new String[]{String.valueOf(userid)});
    }

    public Cursor getAllUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }
        return db.rawQuery("SELECT * FROM user", null);
    }


    //////////////////////////////// ADD DATA NOTIFICATION //////////////////////////////////////

    public ContentValues get(long id) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        ContentValues result = new ContentValues();
        // Column names here differ from the keys put into result: NotifMessage becomes message and
        // imgntf becomes imageurl.
        Cursor cursor = db.rawQuery("select _id, title, NotifMessage, imgntf, date from notification where _id = ?", new String[]{ String.valueOf(id) });

        // When no row has this _id, the returned ContentValues is empty rather than null; null
        // comes back only when the database is null.
        if (cursor.moveToNext()) {
            result.put("id", cursor.getLong(0));
            result.put("title", cursor.getString(1));
            result.put("message", cursor.getString(2));
            result.put("imageurl", cursor.getString(3));
            result.put("date", cursor.getString(4));
        }

        cursor.close();
        db.close();

        return result;
    }
    // Finger Print
    public Cursor getUserFingerPrint(String user) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }
        // Lowercasing here and in insertFingerprint makes the username match ignore case; a null
        // user throws NullPointerException.
        return db.rawQuery("SELECT * FROM fingerprint WHERE username=?", new String[]{user.toLowerCase()});
    }

    public long insertFingerprint(String user, String pass, String status, String device) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("username", user.toLowerCase());
        values.put("password", pass);
        values.put("status", status);
        values.put("device", device);

        // insert returns the new row id, or -1 if the row could not be written; 0 is returned only
        // when the database is null.
        long id = db.insert("fingerprint", null, values);

        db.close();

        return id;
    }

    public long updateFingerprint(int id, String user, String status) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        Log.e("status", status);
        values.put("status", status);

        // Both _id and username must match, so a row id belonging to another user updates nothing;
        // the result is the number of rows changed.
        long count = db.update("fingerprint", values, "_id="+id+" AND username=?", new String[]{user.toLowerCase()});

        db.close();

        return count;
    }

    public long insertData(String messageId, String target, String title, String body, String webbody, String isLink, String LinkURI, String type, String imgntf, String NotifMessage, String isRead, String date) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("messageId",messageId);
        values.put("target", target);
        values.put("title", title);
        values.put("body", body);
        values.put("webbody", webbody);
        values.put("isLink", isLink);
        values.put("LinkURI", LinkURI);
        values.put("type", type);
        values.put("imgNtf", imgntf);
        values.put("NotifMessage", NotifMessage);
        values.put("isRead", isRead);
        values.put("date", date);

        // insert maps each key above to the column of the same name, so these keys must exist as
        // columns of the notification table built by NotificationDb.onCreate.
        long id = db.insert("notification", null, values);

        db.close();

        return id;
    }

    public long insertCount(Integer total, String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("count", total);
        values.put("user", user.toLowerCase());

        // Adds a new row on every call; updateCount is the method that changes an existing row.
        long id = db.insert("count", null, values);

        db.close();

        return id;
    }

    public long insertUser(String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("username", user.toLowerCase());

        long id = db.insert("user", null, values);
        Log.e("userid", String.valueOf(id));

        db.close();

        return id;
    }

    public long updateCount(long id, long total, String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        // Writes _id back to its own value, so the key stays the same; the WHERE clause still
        // requires user to match.
        values.put("_id", id);
        values.put("count", total);
        values.put("user", user.toLowerCase());

        long count = db.update("count", values, "_id="+id+" AND user=?", new String[]{user.toLowerCase()});

        db.close();

        return count;
    }

    //////////////////////////////// READ DATA NOTIFICATION //////////////////////////////////////

    public Cursor loadnotification(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return null;
        }

        // id is a long, so the quoted value is only digits. The cursor and database stay open for
        // the caller.
        return db.rawQuery("SELECT * FROM notification WHERE _id = '"+id+"'", null);
    }

    public long readnotification(long id, String status) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("isRead", status);

        // status is stored as given; the result is 1 when the row exists and 0 otherwise.
        long count = db.update("notification", values, "_id = ?", new String[] {String.valueOf(id)});

        db.close();

        return count;
    }

    public long readallnotification(String status) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("isRead", status);

        // A null where clause updates every notification row, whatever its target.
        long count = db.update("notification", values, null, null);

        db.close();

        return count;
    }

    //////////////////////////////// DELETE DATA NOTIFICATION ///////////////////////////////////

    public void delete(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return;
        }

        // Removes one row by _id and does nothing if that row does not exist.
        db.delete("notification", "_id = ?", new String[] { String.valueOf(id) });

        db.close();
    }

    public void deleteAll() {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return;
        }

        // Clears only the notification table; the count, user and fingerprint rows remain.
        db.delete("notification", null, null);

        db.close();
    }

    public static void getUser(String u) {
        // Sets the userid used by getData, getCount and getUser(); a null u throws
        // NullPointerException.
        userid = u.toLowerCase();
    }

    ///////////////////////////// Creating tables ///////////////////////////////////////////


    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {

        SimpleSQLiteOpenHelper(Context ctx) {
            // Uses the file notification.db at version 1, separate from QQ88DB-1.db.
            super(ctx, "notification.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            NotificationDb.onCreate(db);
            // Runs only when notification.db does not exist yet, which is why these statements
            // have no IF NOT EXISTS.
            db.execSQL("create table count (_id integer primary key autoincrement, count integer, user text)");
            db.execSQL("create table user (_id integer primary key autoincrement, username text)");
            db.execSQL("create table fingerprint (_id integer primary key autoincrement, username text, password text, status text, device text)");

            // As a non-static inner class, the helper can hand the new database to the enclosing
            // instance's dbase.
            dbase = db;
        }

        /**
         * Empty, so raising the version in the constructor would change no existing tables.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }


}
