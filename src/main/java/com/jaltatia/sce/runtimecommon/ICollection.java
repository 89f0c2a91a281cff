package com.jaltatia.sce.runtimecommon;

/**
 * Cursor over the rows of a variable; the variable's field(s) hold the current row.
 */
public interface ICollection
{
	boolean hasMore();

	boolean hasPrevious();

	void next() throws IllegalStateException;

	void previous() throws IllegalStateException;

	void reset();

	int size();

	/** Adds the current field value(s) as a new row, which becomes current. */
	void append();

	/** Adds the value(s) of the session variable varName as a new row, which becomes current. */
	void append(String varName, IRuntimeSession session);

	/** Inserts the value(s) of the session variable varName before the current row. */
	void insert(String varName, IRuntimeSession session);

	void removeAll();

	void delete();

	void sort(boolean descending, String fieldName, IRuntimeSession session);

	void dispose();

	int mark();

	void resetToMark();
}
