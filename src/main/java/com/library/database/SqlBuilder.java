/*
 * Assembles a CREATE TABLE IF NOT EXISTS statement as text, with the pieces coming out in call
 * order. A statement needs fieldStart, then appendParam for each column, then appendPrimaryKey,
 * then filedEnd, before build returns the string.
 */
package com.library.database;

public class SqlBuilder {
    private StringBuilder sql;
    private String tableName;

    private static final String BLANK = " ";
    private static final String BLANK_BIG = "        ";

    public SqlBuilder(String tableName) {
        sql = new StringBuilder();
        this.tableName = tableName;
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName);
    }

    public SqlBuilder appendParam(String field, String type, String constraint) {
        // Each column ends with a comma, which the constraint clause from appendPrimaryKey then
        // follows.
        sql.append(field).append(BLANK_BIG).append(type).append(BLANK_BIG).append(constraint).append(",");
        return this;
    }

    public SqlBuilder appendPrimaryKey(String primaryKeys) {
        sql.append("constraint PK_").append(tableName.toUpperCase()).append(BLANK)
                .append("primary key (").append(primaryKeys).append(")");
        return this;
    }

    public SqlBuilder fieldStart() {
        sql.append("(");
        return this;
    }

    public void filedEnd() {
        sql.append(")");
    }

    public String build() {
        return sql.toString();
    }
}
