/*
 * Creates the navigation table of title and url rows and, on upgrade, drops and recreates it empty
 * whatever versions are passed.
 */
package idn.dewa.wlb2c.qq88bet.storage.navigation;

import android.database.sqlite.SQLiteDatabase;

public class NavigationDb {

    public static void onCreate(SQLiteDatabase db){
        db.execSQL("create table navigation (_id integer primary key autoincrement, title text, url text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion){
        db.execSQL("DROP TABLE IF EXISTS navigation");
        onCreate(db);
    }

}
