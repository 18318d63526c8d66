/*
 * Stores one running calorie total in a private SQLite table holding a single row. createInstance
 * replaces the static instance, closing the earlier connection first, and getInstance returns null
 * until it has run; the constructor creates the table and seeds the row when getVersion finds
 * none.
 */
package de.bratano.kalorienzaehler.kalorienzaehler.ui.kalorienzaehler;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

public class KalDB {

    private static KalDB instance;

    private SQLiteDatabase mydatabase;

    public static void createInstance(Activity activity) {
        // Closes the old connection so recreating the activity leaves no earlier one open.
        if (instance != null) {
            instance.mydatabase.close();
        }
        instance = new KalDB(activity);
    }

    public static KalDB getInstance() {
        return instance;
    }

    public KalDB(Activity activity){

        mydatabase = activity.openOrCreateDatabase("KalDB",Activity.MODE_PRIVATE,null);

        mydatabase.execSQL("CREATE TABLE IF NOT EXISTS haupttabelle(id INTEGER, version VARCGHAR, kalorienstand INTEGER);");

        String v = getVersion(); // check init

        if (v == null) {
            initDB();
            Toast.makeText(activity.getApplicationContext(), "Created new KalDB", Toast.LENGTH_SHORT).show();
            Log.i("KalDB", "Created new KalDB");
        }
        else {
            Toast.makeText(activity.getApplicationContext(), "Opened existing KalDB " + v, Toast.LENGTH_SHORT).show();
            Log.i("KalDB", "Opened existing KalDB " + v);
        }
    }

    public void initDB() {
        // Seeds version '1.0' with a total of 0.
        mydatabase.execSQL("INSERT INTO haupttabelle(id, version, kalorienstand) VALUES(1, '1.0', 0);");
    }

    public String getVersion() {
        Cursor resultSet = mydatabase.rawQuery("SELECT version FROM haupttabelle",null);

        // No row (fresh table) and several rows both return null, which the constructor treats as
        // uninitialised.
        if (resultSet.getCount() != 1) { // table empty or corrupt
            resultSet.close();
            return null;
        }

        resultSet.moveToFirst();

        String version = resultSet.getString(0);
        resultSet.close();
        return version;
    }

    public int getKalorienstand() {
        Cursor resultSet = mydatabase.rawQuery("SELECT kalorienstand FROM haupttabelle",null);

        resultSet.moveToFirst();

        int kalorienstand = resultSet.getInt(0);
        resultSet.close();
        return kalorienstand;
    }

    public void setKalorienstand(int k) {

        // No WHERE clause, so every row takes the value; with the single seeded row that is the
        // one total.
        mydatabase.execSQL("UPDATE haupttabelle SET kalorienstand=?", new Object[] { k });

    }
}
