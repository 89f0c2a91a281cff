/*
 * Runs DbQuery and DbTransaction against the PostgreSQL schema of a shared TestDatabase, each test
 * with a fresh session whose variables the queries read from and write to. A test declares
 * variables with simple or complex, builds a query with the helper, adds parameters that tie
 * columns or placeholders to variable names, executes it and then reads the variables or the table
 * back. Rows written by one test stay in the schema for the others, so each test uses its own ids.
 * Failures surface as SCERuntimeException.
 */
package com.jaltatia.sce.runtime.connectivity.db;

import static com.jaltatia.sce.runtime.connectivity.db.TestDatabase.complex;
import static com.jaltatia.sce.runtime.connectivity.db.TestDatabase.simple;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.sce.runtime.jdbc.Database;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Implemented so the OPERATION_ constants can be used unqualified.
 */
class DbQueryTest implements IDbQueryConstants {
    /**
     * One schema for the whole class, created before the first test and dropped after the last.
     */
    static TestDatabase db;

    @BeforeAll
    static void create() throws Exception {
        db = new TestDatabase();
    }

    @AfterAll
    static void drop() throws Exception {
        db.drop();
    }

    private static DbQuery query(SCESession session, String dataSource, String sql, int operation) {
        DbQuery query = new DbQuery(session);
        query.setDataSourceName(dataSource);
        query.setSQLQuery(sql);
        query.setOperation(operation);
        return query;
    }

    private static String value(SCESession session, String name) {
        // For a collection this reads the current row's value, which is why the tests call next()
        // before reading the second row.
        return session.getVariableField(name).getStringValue();
    }

    @Test
    void selectFillsSimpleAndComplexCollections() throws Exception {
        SCESession session = db.session();
        simple(session, "ids", "");
        simple(session, "names", "");
        simple(session, "first", "1");
        // The placeholder is bound from the variable first, so with 1 the range is ids 1 to 2 and
        // the collection gets two rows.
        DbQuery query = query(session, "jdbc/Main", "SELECT id, name FROM customer WHERE id BETWEEN ? AND 2 ORDER BY id", OPERATION_SELECT);
        query.addParameter(new DbQueryParam("id", 3, Types.INTEGER, "ids"));
        query.addParameter(new DbQueryParam("name", 3, Types.VARCHAR, "names"));
        query.addWhereParameter(new DbQueryParam("first", 1, Types.INTEGER, "first"));
        query.execute();
        ICollection names = session.getVariable("names").getCollection();
        assertEquals(2, names.size());
        assertEquals("Ann", value(session, "names"));
        // Moves the collection to its second row, so the same variable name now reads Bob.
        names.next();
        assertEquals("Bob", value(session, "names"));

        // a complex variable takes each column by its name, in whatever order the fields come
        complex(session, "cust", "balance", "name");
        query = query(session, "jdbc/Main", "SELECT name, balance FROM customer WHERE id <= 2 ORDER BY id", OPERATION_SELECT);
        query.addParameter(new DbQueryParam("name", 3, Types.VARCHAR, "cust:name"));
        query.addParameter(new DbQueryParam("balance", 3, Types.NUMERIC, "cust:balance"));
        query.execute();
        assertEquals(2, session.getVariable("cust").getCollection().size());
        assertEquals("Ann", value(session, "cust:name"));
        assertEquals("12.50", value(session, "cust:balance"));
    }

    @Test
    void updateInsertAndDeleteBindTheirValues() throws Exception {
        SCESession session = db.session();
        simple(session, "id", "10");
        simple(session, "name", "Cy");
        simple(session, "balance", "");
        simple(session, "phone", "__DD_NULL");
        DbQuery insert = query(session, "jdbc/Main", "INSERT INTO customer (id, name, balance, phone) VALUES (?, ?, ?, ?)", OPERATION_INSERT);
        // Each entry is a column name and, after the colon, the value passed where the other tests
        // pass a java.sql.Types constant; the parameter reads the variable of the same name.
        for (String column : Arrays.asList("id:4", "name:12", "balance:2", "phone:12")) {
            String[] c = column.split(":");
            insert.addParameter(new DbQueryParam(c[0], 1, Integer.parseInt(c[1]), c[0]));
        }
        insert.execute();
        // "" binds NULL for a number, "__DD_NULL" for every type; "" stays "" for text
        assertEquals("Cy|null|null", db.value("SELECT name || '|' || coalesce(balance::text, 'null') || '|' || coalesce(phone, 'null') FROM customer WHERE id = 10"));

        session.getVariableField("balance").setValue("3.75");
        // An empty name must be stored as empty text: with NULL the concatenation below would give
        // NULL instead of 3.75|.
        session.getVariableField("name").setValue("");
        DbQuery update = query(session, "jdbc/Main", "UPDATE customer SET balance = ?, name = ? WHERE id = ?", OPERATION_UPDATE);
        update.addParameter(new DbQueryParam("balance", 1, Types.NUMERIC, "balance"));
        update.addParameter(new DbQueryParam("name", 1, Types.VARCHAR, "name"));
        update.addWhereParameter(new DbQueryParam("id", 1, Types.INTEGER, "id"));
        update.execute();
        assertEquals("3.75|", db.value("SELECT balance || '|' || name FROM customer WHERE id = 10"));

        DbQuery delete = query(session, "jdbc/Main", "DELETE FROM customer WHERE id = ?", OPERATION_DELETE);
        delete.addWhereParameter(new DbQueryParam("id", 1, Types.INTEGER, "id"));
        delete.execute();
        // value returns null when no row matches, which shows the delete removed row 10.
        assertNull(db.value("SELECT name FROM customer WHERE id = 10"));
    }

    @Test
    void callReadsReturnInOutAndOutParameters() throws Exception {
        SCESession session = db.session();
        simple(session, "cust", "1");
        simple(session, "balance", "");
        DbQuery call = query(session, "jdbc/Main", "{? = call balance_of(?)}", OPERATION_CALL);
        call.addParameter(new DbQueryParam("return", 5, Types.NUMERIC, "balance"));
        call.addParameter(new DbQueryParam("cust", 1, Types.INTEGER, "cust"));
        call.execute();
        // Customer 1's balance comes back through the return placeholder into balance.
        assertEquals("12.50", value(session, "balance"));

        complex(session, "credit", "amount", "who");
        session.getVariableField("credit:amount").setValue("0.5");
        session.getVariableField("cust").setValue("2");
        call = query(session, "jdbc/Main", "{call add_credit(?, ?, ?)}", OPERATION_CALL);
        call.addParameter(new DbQueryParam("cust", 1, Types.INTEGER, "cust"));
        call.addParameter(new DbQueryParam("amount", 2, Types.NUMERIC, "credit:amount"));
        call.addParameter(new DbQueryParam("who", 4, Types.VARCHAR, "credit:who"));
        call.execute();
        // The expected 7.75 is customer 2's balance of 7.25, as DbProxyTest also expects, plus the
        // 0.5 sent in credit:amount, so the value went in and the result came back through the
        // same variable.
        assertEquals("7.75", value(session, "credit:amount"));
        assertEquals("Bob", value(session, "credit:who"));
    }

    @Test
    void callReadsOutParametersListedAfterAReturnedResultSet() throws Exception {
        SCESession session = db.session();
        simple(session, "cust", "1");
        simple(session, "names", "");
        complex(session, "credit", "amount", "who");
        session.getVariableField("credit:amount").setValue("0");
        DbQuery call = query(session, "jdbc/Main", "{call add_credit(?, ?, ?)}", OPERATION_CALL);
        // A returned result set listed first must not shift the placeholders of the three
        // parameters after it.
        call.addParameter(new DbQueryReturnResultSet("name", 3, Types.VARCHAR, "names"));
        call.addParameter(new DbQueryParam("cust", 1, Types.INTEGER, "cust"));
        call.addParameter(new DbQueryParam("amount", 2, Types.NUMERIC, "credit:amount"));
        call.addParameter(new DbQueryParam("who", 4, Types.VARCHAR, "credit:who"));
        call.execute();
        // With 0 added to customer 1 the amount read back is that customer's balance, 12.50, and
        // the name is Ann.
        assertEquals("12.50 Ann", value(session, "credit:amount") + " " + value(session, "credit:who"));
    }

    @Test
    void callReadsEveryResultSetAfterAnUpdateCount() throws Exception {
        SCESession session = db.session();
        simple(session, "names", "");
        // One call text holding two selects around an update; the update count between them must
        // not stop the second result set from being read.
        DbQuery call = query(session, "jdbc/Main", "SELECT name FROM customer WHERE id = 1; "
                + "UPDATE customer SET phone = phone WHERE id = 2; SELECT name FROM customer WHERE id = 2", OPERATION_CALL);
        call.addParameter(new DbQueryReturnResultSet("name", 3, Types.VARCHAR, "names"));
        call.execute();
        ICollection names = session.getVariable("names").getCollection();
        // One row from each select, so the second row is customer 2, Bob.
        assertEquals(2, names.size());
        names.next();
        assertEquals("Bob", value(session, "names"));
    }

    @Test
    void callFillsTheColumnsOfAReturnedResultSet() throws Exception {
        SCESession session = db.session();
        simple(session, "last", "2");
        complex(session, "cust", "id", "name");
        DbQuery call = query(session, "jdbc/Main", "{call customers_upto(?)}", OPERATION_CALL);
        // a returned result set's columns take no placeholder: "last" binds to the first one
        call.addParameter(new DbQueryReturnResultSet("name", 3, Types.VARCHAR, "cust:name"));
        call.addParameter(new DbQueryParam("last", 1, Types.INTEGER, "last"));
        // Listed after last, yet it still fills cust:id row by row alongside cust:name.
        call.addParameter(new DbQueryReturnResultSet("id", 3, Types.INTEGER, "cust:id"));
        call.execute();
        ICollection rows = session.getVariable("cust").getCollection();
        assertEquals(2, rows.size());
        assertEquals("1 Ann", value(session, "cust:id") + " " + value(session, "cust:name"));
        rows.next();
        assertEquals("2 Bob", value(session, "cust:id") + " " + value(session, "cust:name"));
    }

    @Test
    void transactionReadsACursorAndCommitsEveryItem() throws Exception {
        SCESession session = db.session();
        simple(session, "first", "1");
        simple(session, "ids", "");
        simple(session, "names", "");
        DbQuery call = query(session, "jdbc/Main", "{? = call customers_from(?)}", OPERATION_CALL);
        // A parameter whose value is a cursor: its column list says which variables take each
        // column of the rows it points to.
        call.addParameter(new DbQueryParamResultSet("customer", Arrays.asList(
                new DbQueryParam("id", 3, Types.INTEGER, "ids"), new DbQueryParam("name", 3, Types.VARCHAR, "names")),
                "cursor", 3, Types.OTHER, ""));
        call.addParameter(new DbQueryParam("first", 1, Types.INTEGER, "first"));
        DbTransaction transaction = new DbTransaction(session);
        transaction.addOperation(call);
        transaction.addOperation(insert(session, "20"));
        transaction.addOperation(insert(session, "21"));
        // The call and both inserts run in one transaction; the count of 2 below shows the inserts
        // were committed.
        transaction.execute();
        assertEquals(2, session.getVariable("names").getCollection().size());
        // After execution the collections sit on their first row, id 1 and Ann.
        assertEquals("1", value(session, "ids"));
        assertEquals("Ann", value(session, "names"));
        assertEquals("2", db.value("SELECT count(*) FROM customer WHERE id IN (20, 21)"));
    }

    @Test
    void transactionRollsBackEveryItemWhenOneFails() throws Exception {
        SCESession session = db.session();
        DbTransaction transaction = new DbTransaction(session);
        transaction.addOperation(insert(session, "30"));
        transaction.addOperation(insert(session, "31"));
        // Repeats id 30, so this third insert fails; a count of 0 shows the first two were undone
        // with it.
        transaction.addOperation(insert(session, "30"));
        assertThrows(SCERuntimeException.class, transaction::execute);
        assertEquals("0", db.value("SELECT count(*) FROM customer WHERE id IN (30, 31)"));
    }

    @Test
    void transactionRunsTheSameSelectTwiceAndKeepsItsText() throws Exception {
        SCESession session = db.session();
        simple(session, "names", "");
        DbQuery select = query(session, "jdbc/Main", "SELECT name FROM customer WHERE id = 1", OPERATION_SELECT);
        select.addParameter(new DbQueryParam("name", 3, Types.VARCHAR, "names"));
        DbTransaction transaction = new DbTransaction(session);
        transaction.addOperation(select);
        // The same query object is added twice, and its SQL text must be unchanged after both
        // runs.
        transaction.addOperation(select);
        transaction.execute();
        assertEquals("Ann", value(session, "names"));
        assertEquals("SELECT name FROM customer WHERE id = 1", select.getSQLQuery());
    }

    private static DbQuery insert(SCESession session, String id) {
        // One variable per id, so inserts queued in a transaction each keep their own value until
        // it runs.
        simple(session, "id" + id, id);
        DbQuery insert = query(session, "jdbc/Main", "INSERT INTO customer (id, name) VALUES (?, 'Tx')", OPERATION_INSERT);
        insert.addParameter(new DbQueryParam("id", 1, Types.INTEGER, "id" + id));
        return insert;
    }

    @Test
    void failsOverToTheBackupDataSource() throws Exception {
        SCESession session = db.session();
        simple(session, "names", "");
        DbQuery query = query(session, "jdbc/Down", "SELECT name FROM customer WHERE id = 1", OPERATION_SELECT);
        query.addParameter(new DbQueryParam("name", 3, Types.VARCHAR, "names"));
        // jdbc/Down points at a port where nothing listens, so without a failover parameter the
        // query fails.
        assertThrows(SCERuntimeException.class, query::execute);

        // The session's servlet context reads initParameters itself, not a copy, so this entry is
        // seen by the session made earlier.
        db.initParameters.put(DBFailover.getParamName("Down"), "Main");
        try {
            query.execute();
        } finally {
            // Removed in finally so later tests see jdbc/Down without a backup even when the retry
            // fails.
            db.initParameters.remove(DBFailover.getParamName("Down"));
        }
        assertEquals("Ann", value(session, "names"));
    }

    @Test
    void customConnectionWithoutDataSourceReportsTheSqlError() throws Exception {
        DbQuery query = query(db.session(), null, "DELETE FROM missing", OPERATION_DELETE);
        // With no data source name, the connection comes from these properties: the PostgreSQL
        // driver and the URL of the test data source.
        Database.ConnectionProperties properties = query.newConnectionProperties();
        properties.setDriver("org.postgresql.Driver");
        properties.setUrl(db.main.getUrl());
        SCERuntimeException e = assertThrows(SCERuntimeException.class, query::execute);
        // The table does not exist, so the SQLException from the database is kept as the cause of
        // the runtime exception.
        assertTrue(e.getCause() instanceof SQLException, String.valueOf(e.getCause()));
    }
}
