// Stand-in for xUtils 2 (lidroid) com.lidroid.xutils.db.sqlite.WhereBuilder.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause built from "column op value" terms joined by AND. Values are passed as bound
 * arguments (booleans as 1/0, dates as milliseconds).
 */
public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    /** Starts a clause with one term; xUtils 2 names this b(). */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        clause.append(" AND ");
        append(columnName, op, value);
        return this;
    }

    private void append(String columnName, String op, Object value) {
        if (value == null) {
            clause.append('"').append(columnName).append('"')
                    .append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
            return;
        }
        clause.append('"').append(columnName).append("\" ").append(op).append(" ?");
        args.add(toArg(value));
    }

    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof java.util.Date) {
            return String.valueOf(((java.util.Date) value).getTime());
        }
        return String.valueOf(value);
    }

    public String getClause() {
        return clause.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return clause.toString();
    }
}
