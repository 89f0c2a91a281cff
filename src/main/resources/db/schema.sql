-- The tables and functions of the database examples and tests (PostgreSQL). Run it in the schema
-- the data source works in (its search_path, e.g. the connection property currentSchema).
CREATE TABLE customer (
    id      INTEGER PRIMARY KEY,
    name    VARCHAR(40),
    balance NUMERIC(10,2),
    phone   VARCHAR(20)
);

INSERT INTO customer (id, name, balance, phone) VALUES (1, 'Ann', 12.50, '5550001');
INSERT INTO customer (id, name, balance, phone) VALUES (2, 'Bob', 7.25, NULL);

-- {? = call balance_of(?)}: a return value
CREATE FUNCTION balance_of(cust INTEGER) RETURNS NUMERIC AS $$
    SELECT balance FROM customer WHERE id = cust
$$ LANGUAGE sql;

-- {call add_credit(?, ?, ?)}: IN, INOUT and OUT parameters
CREATE FUNCTION add_credit(IN cust INTEGER, INOUT amount NUMERIC, OUT who VARCHAR) AS $$
    UPDATE customer SET balance = balance + amount WHERE id = cust RETURNING balance, name
$$ LANGUAGE sql;

-- {call customers_upto(?)}: a returned result set
CREATE FUNCTION customers_upto(last_id INTEGER) RETURNS TABLE (id INTEGER, name VARCHAR) AS $$
    SELECT c.id, c.name FROM customer c WHERE c.id <= last_id ORDER BY c.id
$$ LANGUAGE sql;

-- {? = call customers_from(?)}: a cursor; it is read inside a transaction
CREATE FUNCTION customers_from(first_id INTEGER) RETURNS refcursor AS $$
DECLARE
    c refcursor;
BEGIN
    OPEN c FOR SELECT id, name FROM customer WHERE id >= first_id ORDER BY id;
    RETURN c;
END
$$ LANGUAGE plpgsql;
