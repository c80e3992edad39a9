// Stand-in for the SqlStatement type of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao.sql;

import java.util.Set;

/**
 * A finished SQL query: its text and the tables it reads, so that observers are told again when
 * one of those tables changes.
 */
public interface SqlStatement {

    String getSql();

    Set<String> getTables();
}
