package com.torrarel.appbase.Database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Holds the database name, version and the list of statements run when the schema is created or
 * upgraded.
 */
public class DBConfig {
    public String dbname;
    public int dbversion;
    public ArrayList<DBQuery> queries;
    public DBConfig(){
        dbname = "appdb";
        dbversion = 1;
        queries = new ArrayList<>();
    }
    public void Clear(){
        // After this the list is null, so any later AddQuery or exec loop throws; the config can
        // be used for one create or upgrade only.
        queries.clear(); queries = null;
    }

    public void AddQuery(String query){
        queries.add(new DBQuery(query));
    }
    public void AddQuery(String query, boolean only_upgrade){
        queries.add(new DBQuery(query, only_upgrade));
    }
    public void AddQuery(String query, boolean only_upgrade, int db_version){
        queries.add(new DBQuery(query, only_upgrade, db_version));
    }

    /**
     * An inner class, so each query keeps a reference to the DBConfig that made it.
     */
    public class DBQuery{

        private String query; //INSERT INTO appconfig (name, value) VALUES...
        private boolean onlyUpgrade; //ejecuta este query solo si se esta actualizando la version de la base de datos
        /**
         * A version of -1 means the query runs regardless of the database version.
         */
        private int version;
        public DBQuery(String query){
            define(query, false, -1);
        }
        public DBQuery(String query, boolean onlyUpgrade){
            define(query, onlyUpgrade, -1);
        }
        public DBQuery(String query, boolean onlyUpgrade, int version){
            define(query, onlyUpgrade, version);
        }

        private void define(String query, boolean onlyUpgrade, int version){
            this.query = query;
            this.onlyUpgrade = onlyUpgrade;
            this.version = version;
        }

        /**
         * Skips upgrade-only queries on create, and skips versioned queries while the version
         * being created or upgraded to is below the query's version.
         */
        public void exec(SQLiteDatabase DB, boolean isUpgrade){
            if (onlyUpgrade == true && isUpgrade == false){
                return;
            }

            // DB.getVersion() is still the old version here (0 on create), so the config's own
            // target version is compared.
            if (version >= 0 && dbversion < version){
                return;
            }

            DB.execSQL(query);

        }

    }
}
