package com.jaltatia.sce.runtimecommon;

/**
 * A session variable: simple (one field) or complex (named fields), optionally a collection.
 */
public interface IVariable
{
	ICollection addCollection();

	void removeCollection();

	void setCollection(ICollection collection);

	/** The collection, or null when the variable is not a collection. */
	ICollection getCollection() throws VariableTypeException;

	IComplexVariable getComplexVariable() throws VariableTypeException;

	IVariableField getSimpleVariable() throws VariableTypeException;

	boolean isCollection();

	boolean isComplexVariable();

	boolean isSimpleVariable();

	String getName();

	void dispose();

	boolean allowsTransparency();

	void setTransparency(boolean allowed);

	IVariable clone(SCESession session, String newName);
}
