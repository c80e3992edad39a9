// Stand-in for DaoManager of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's SQLite database, creates or upgrades the tables of every added Dao, and gives
 * each Dao the BriteDatabase (queries observed on Schedulers.io()).
 */
public final class DaoManager {

    private final BriteDatabase database;

    private DaoManager(BriteDatabase database) {
        this.database = database;
    }

    public BriteDatabase getDatabase() {
        return database;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context context;
        private final List<Dao> daos = new ArrayList<>();
        private String name;
        private int version = 1;
        private boolean logging;
        private boolean foreignKeys;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder databaseName(String name) {
            this.name = name;
            return this;
        }

        public Builder version(int version) {
            this.version = version;
            return this;
        }

        public Builder add(Dao dao) {
            daos.add(dao);
            return this;
        }

        public Builder logging(boolean logging) {
            this.logging = logging;
            return this;
        }

        public Builder foreignKeyConstraints(boolean enabled) {
            this.foreignKeys = enabled;
            return this;
        }

        public DaoManager build() {
            final List<Dao> tables = new ArrayList<>(daos);
            final boolean enforceForeignKeys = foreignKeys;

            // Creating and upgrading the tables goes through the SupportSQLite helper, whose
            // callbacks hand each Dao a SupportSQLiteDatabase; it is closed once the schema is at
            // the current version.
            SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(version) {
                @Override
                public void onConfigure(SupportSQLiteDatabase db) {
                    db.execSQL("PRAGMA foreign_keys = " + (enforceForeignKeys ? "ON" : "OFF"));
                }

                @Override
                public void onCreate(SupportSQLiteDatabase db) {
                    for (Dao dao : tables) {
                        dao.onCreate(db);
                    }
                }

                @Override
                public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    for (Dao dao : tables) {
                        dao.onUpgrade(db, oldVersion, newVersion);
                    }
                }
            };
            SupportSQLiteOpenHelper schemaHelper = new FrameworkSQLiteOpenHelperFactory().create(
                    SupportSQLiteOpenHelper.Configuration.builder(context)
                            .name(name)
                            .callback(callback)
                            .build());
            schemaHelper.getWritableDatabase();
            schemaHelper.close();

            // The database is now at the current version, so this helper finds nothing to create
            // or upgrade; SqlBrite reads and writes through it.
            SQLiteOpenHelper briteHelper = new SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onConfigure(SQLiteDatabase db) {
                    db.setForeignKeyConstraintsEnabled(enforceForeignKeys);
                }

                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            BriteDatabase database = new SqlBrite.Builder().build()
                    .wrapDatabaseHelper(briteHelper, Schedulers.io());
            database.setLoggingEnabled(logging);
            for (Dao dao : tables) {
                dao.setDatabase(database);
            }
            return new DaoManager(database);
        }
    }
}
