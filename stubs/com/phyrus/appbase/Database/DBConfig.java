// Replacement for com.phyrus.appbase, which no registry serves.
package com.phyrus.appbase.Database;

import java.util.ArrayList;

/**
 * The name, version and schema of a LocalDatabase
 */
public class DBConfig {
    public String dbname;
    public int dbversion;
    final ArrayList<String> queries = new ArrayList<>();

    /**
     * Adds a statement that is run when the database is created
     */
    public void AddQuery(String sql) {
        queries.add(sql);
    }
}
