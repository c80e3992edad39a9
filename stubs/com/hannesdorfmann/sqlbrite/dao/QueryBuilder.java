// Stand-in for the query runner of the sqlbrite-dao library (com.hannesdorfmann.sqlbrite.dao), which is not served.
package com.hannesdorfmann.sqlbrite.dao;

import com.hannesdorfmann.sqlbrite.dao.sql.SqlStatement;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.QueryObservable;

/**
 * Binds the arguments of a statement's ? placeholders, in order, and runs it as an observable
 * query that emits again whenever one of the statement's tables changes.
 */
public class QueryBuilder {

    private final BriteDatabase db;
    private final SqlStatement statement;
    private String[] args = new String[0];

    QueryBuilder(BriteDatabase db, SqlStatement statement) {
        this.db = db;
        this.statement = statement;
    }

    public QueryBuilder withArgs(String... args) {
        this.args = args;
        return this;
    }

    public QueryObservable observe() {
        return db.createQuery(statement.getTables(), statement.getSql(), args);
    }
}
