/*
 * Base for table DAOs, each naming its own table.
 */
package database;

import com.hannesdorfmann.sqlbrite.dao.Dao;

/**
 * A Dao bound to one table, named by getTableName().
 */
public abstract class BaseDao extends Dao {

    public abstract String getTableName();
}
