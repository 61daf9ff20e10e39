/*
 * Creates and versions the SQLite database of click records that MoreAppsWebClient writes. The
 * schema is at version 1, and any upgrade drops the clickstatus table and recreates it empty.
 */
package jp.ralravex.MoreApps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ClickStatusDbHelper extends SQLiteOpenHelper
{

    public ClickStatusDbHelper(Context context, String s)
    {
        super(context, s, null, 1);
    }

    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
        // id is the primary key and unique, so replace with an existing id overwrites the earlier
        // row; clicklog and token are required.
        sqlitedatabase.execSQL("CREATE TABLE [clickstatus] ([id] TEXT NOT NULL UNIQUE,[adid] INTEGER NOT NULL,[status] INTEGER NOT NULL DEFAULT '0',[type] INTEGER NOT NULL DEFAULT '0',[timelog] DATE NULL,[clicklog] DATE NOT NULL,[token] TEXT NOT NULL,PRIMARY KEY(id));");
    }

    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
        // All stored click records are lost on upgrade.
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS clickstatus");
        sqlitedatabase.execSQL("CREATE TABLE [clickstatus] ([id] TEXT NOT NULL UNIQUE,[adid] INTEGER NOT NULL,[status] INTEGER NOT NULL DEFAULT '0',[type] INTEGER NOT NULL DEFAULT '0',[timelog] DATE NULL,[clicklog] DATE NOT NULL,[token] TEXT NOT NULL,PRIMARY KEY(id));");
    }
}
