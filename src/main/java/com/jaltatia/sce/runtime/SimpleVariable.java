package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.variablefactory.ISimpleVariableFactory;
import com.jaltatia.sce.runtime.variablefactory.VariableFactoryController;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IComplexVariable;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableTypeException;

/**
 * A simple variable holding a single field value, which may optionally
 * be turned into a collection of values.
 */
public class SimpleVariable implements IVariable {

	/**
	 * The single value of this variable; a collection, when present, is kept separately in the
	 * field below.
	 */
	VariableField field;
	/**
	 * A non-null collection is what makes isCollection() true; removeCollection() clears it and
	 * leaves the field as it is.
	 */
	ICollection collection;
	String name;
	/**
	 * Starts false; setTransparency() changes it and clone() passes it on to the copy.
	 */
	boolean transparent = false;

	/**
	 * The constructors are package-private, so code outside this package goes through
	 * createSimpleVariable, which also applies the factory, collection and transparency options.
	 */
	SimpleVariable(String name, String value) {
		this.name = name;
		field = new VariableField(value);
	}

	/**
	 * Constructor for Simple Variable
	 */
	SimpleVariable(String name, int value) {
		this.name = name;
		field = new VariableField(value);
	}

	SimpleVariable(String name, long value) {
		this.name = name;
		field = new VariableField(value);
	}

	SimpleVariable(String name, byte value) {
		this.name = name;
		field = new VariableField(value);
	}

	SimpleVariable(String name, short value) {
		this.name = name;
		field = new VariableField(value);
	}

	SimpleVariable(String name, double value) {
		this.name = name;
		field = new VariableField(value);
	}


	SimpleVariable(String name, float value) {
		this.name = name;
		field = new VariableField(value);
	}

	SimpleVariable(String name, boolean value) {
		this.name = name;
		field = new VariableField(value);
	}

	SimpleVariable(String name, Object value) {
		this.name = name;
		field = new VariableField(value);
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#addCollection()
	 */
	public ICollection addCollection() {
		// Always replaces any existing collection with a new one
		collection = new SimpleCollection(getSimpleVariable(), getName());
		return collection;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#removeCollection()
	 */
	public void removeCollection() {
		// The variable stops being a collection, but the value in the field is kept.
		collection = null;
	}

	/**
	 * To get variable from factory
	 *
	 * <br>Returns a plain, settable simple variable if factoryId is null.
	 *
	 * @param name Name of the variable
	 * @param factoryId Factory Id
	 * @param session Session Instance
	 * @param isCollection true if collection false if simple variable
	 * @param transparencyAllowed true if transparent false if not transparency
	 * @return IVariable
	 */
	private static IVariable getVariableFromFactory(String name, String factoryId, SCESession session, boolean isCollection, boolean transparencyAllowed) {
		ISimpleVariableFactory factory = null;
		IVariable var = null;
		// With no factory id, a plain variable is built with an empty value and marked settable,
		// so the create methods always assign their value to it.
		if (factoryId == null) {
			var = new SimpleVariable(name, "");
			IVariableField field = var.getSimpleVariable();
			field.setAttribute("jaltatia.dd.settable", true);
		}
		else {
			try {
				if (session.isDDTraceEnabled()) {
					session.getTraceOutput().writeln(1, "Creating variable [" + name + "] from factory [" + factoryId + "]");
				}

				factory = VariableFactoryController.getSimpleInstance(factoryId);
			}
			catch (Exception e) {
				// A failed factory lookup is reported through the session rather than returned to
				// the caller.
				session.throwRTException("Unable to get instance of " + factoryId);
			}
			
			// The variable name goes to the factory, but the starting value is always the empty
			// string; the create methods assign the real value afterwards.
			var = factory.createVariable(name, "", session);
		}
		// The collection and its first entry are set up before the caller assigns the value, so
		// that value is written after the append.
		if (isCollection) {
			ICollection collection = var.addCollection();
			collection.append();
		}
		// Applied to factory-built variables as well, overriding whatever transparency the factory
		// set.
		var.setTransparency(transparencyAllowed);
		return var;

	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#setCollection(com.jaltatia.sce.runtimecommon.ICollection)
	 */
	public void setCollection(ICollection collection) {
		this.collection = collection;
	}

	/**
	 * Creates and return a string variable.
	 *
	 * @param name Name of the variable
	 * @param value Value of the variable
	 * @return String Variable
	 */
	public static IVariable createSimpleVariable(String name, String value, String factoryID, SCESession session, boolean isCollection, boolean transparencyAllowed) {

		IVariable var = getVariableFromFactory(name, factoryID, session, isCollection, transparencyAllowed);
		IVariableField field = var.getSimpleVariable();
		// Unboxing needs the settable attribute to be present as a Boolean; a factory variable
		// without it makes this line throw NullPointerException.
		Boolean isSettable = (Boolean)field.getAttribute("jaltatia.dd.settable");
		// A non-settable factory variable keeps its factory value, and the value passed in is
		// ignored.
		if (isSettable) {
			field.setValue(value);
		}
		return var;

	}

	/**
	 * Creates and return a integer variable.
	 *
	 * @param name Name of the variable
	 * @param value Value of the variable
	 * @return Integer Variable
	 */
	public static IVariable createSimpleVariable(String name, int value, String factoryID, SCESession session, boolean isCollection, boolean transparencyAllowed) {

		IVariable var = getVariableFromFactory(name, factoryID, session, isCollection, transparencyAllowed);
		IVariableField field = var.getSimpleVariable();
		Boolean isSettable = (Boolean) field.getAttribute("jaltatia.dd.settable");
		if (isSettable) {
			field.setValue(value);
		}
		return var;

	}
	
	/**
	 * Creates and return a long variable.
	 *
	 * @param name Name of the variable
	 * @param value Value of the variable
	 * @return Long Variable
	 */
	public static IVariable createSimpleVariable(String name, long value, String factoryID, SCESession session, boolean isCollection, boolean transparencyAllowed) {
		IVariable var = getVariableFromFactory(name, factoryID, session, isCollection, transparencyAllowed);
		IVariableField field = var.getSimpleVariable();
		Boolean isSettable = (Boolean)field.getAttribute("jaltatia.dd.settable");
		if (isSettable) {
			field.setValue(value);
		}
		return var;
	}
	
	/**
	 * Creates and return a byte variable.
	 *
	 * @param name Name of the variable
	 * @param value Value of the variable
	 * @return Byte Variable
	 */
	public static IVariable createSimpleVariable(String name, byte value, String factoryID, SCESession session, boolean isCollection, boolean transparencyAllowed) {

		IVariable var = getVariableFromFactory(name, factoryID, session, isCollection, transparencyAllowed);
		IVariableField field = var.getSimpleVariable();
		Boolean isSettable = (Boolean)field.getAttribute("jaltatia.dd.settable");
		if (isSettable) {
			field.setValue(value);
		}
		return var;

	}

	/**
	 * Creates and return a short variable.
	 *
	 * @param name Name of the variable
	 * @param value Value of the variable
	 * @return Short Variable
	 */
	public static IVariable createSimpleVariable(String name, short value, String factoryID, SCESession session, boolean isCollection, boolean transparencyAllowed) {
		IVariable var = getVariableFromFactory(name, factoryID, session, isCollection, transparencyAllowed);
		IVariableField field = var.getSimpleVariable();
		Boolean isSettable = (Boolean)field.getAttribute("jaltatia.dd.settable");
		if (isSettable) {
			field.setValue(value);
		}
		return var;
	}

	/**
	 * Creates and return a double variable.
	 *
	 * @param name Name of the variable
	 * @param value Value of the variable
	 * @return Double Variable
	 */
	public static IVariable createSimpleVariable(String name, double value, String factoryID, SCESession session, boolean isCollection, boolean transparencyAllowed) {
		IVariable var = getVariableFromFactory(name, factoryID, session, isCollection, transparencyAllowed);
		IVariableField field = var.getSimpleVariable();
		Boolean isSettable = (Boolean)field.getAttribute("jaltatia.dd.settable");
		if (isSettable) {
			field.setValue(value);
		}
		return var;
	}


	/**
	 * Creates and return a float variable.
	 *
	 * @param name Name of the variable
	 * @param value Value of the variable
	 * @return Float Variable
	 */
	public static IVariable createSimpleVariable(String name, float value, String factoryID, SCESession session, boolean isCollection, boolean transparencyAllowed) {
		IVariable var = getVariableFromFactory(name, factoryID, session, isCollection, transparencyAllowed);
		IVariableField field = var.getSimpleVariable();
		Boolean isSettable = (Boolean)field.getAttribute("jaltatia.dd.settable");
		if (isSettable) {
			field.setValue(value);
		}
		return var;
	}

	/**
	 * Creates and return a boolean variable.
	 *
	 * @param name Name of the variable
	 * @param value Value of the variable
	 * @return Boolean Variable
	 */
	public static IVariable createSimpleVariable(String name, boolean value, String factoryID, SCESession session, boolean isCollection, boolean transparencyAllowed) {

		IVariable var = getVariableFromFactory(name, factoryID, session, isCollection, transparencyAllowed);
		IVariableField field = var.getSimpleVariable();
		Boolean isSettable = (Boolean)field.getAttribute("jaltatia.dd.settable");
		if (isSettable) {
			field.setValue(value);
		}
		return var;
	}

	/**
	 * Creates and return a simple variable.
	 *
	 * @param name Name of the variable
	 * @param value Value of the variable
	 * @return Simple Variable
	 */
	public static IVariable createSimpleVariable(String name, Object value, String factoryID, SCESession session, boolean isCollection, boolean transparencyAllowed) {

		IVariable var = getVariableFromFactory(name, factoryID, session, isCollection, transparencyAllowed);
		IVariableField field = var.getSimpleVariable();
		Boolean isSettable = (Boolean)field.getAttribute("jaltatia.dd.settable");
		if (isSettable) {
			field.setValue(value);
		}
		return var;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#getCollection()
	 */
	public ICollection getCollection() throws VariableTypeException {
		return collection;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#getComplexVariable()
	 */
	public IComplexVariable getComplexVariable() throws VariableTypeException {
		// Always throws, because a simple variable never turns into a complex one.
		throw new VariableTypeException("Variable is simple cannot convert to complex");
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#getSimpleVariable()
	 */
	public IVariableField getSimpleVariable() throws VariableTypeException {
		return field;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#isCollection()
	 */
	public boolean isCollection() {
		return (collection != null);
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#isComplexVariable()
	 */
	public boolean isComplexVariable() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#isSimpleVariable()
	 */
	public boolean isSimpleVariable() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * Helper function which sets the current value of the session's simple variable
	 * named <code>varName</code> to <code>object</code>
	 * @param mySession
	 * @param varName
	 * @param object
	 */
	public static void set(SCESession mySession, String varName, Object object) {
		IVariable var = mySession.getVariable(varName);
		// Only simple variables can be set this way; a complex variable raises
		// VariableTypeException rather than being changed.
		if (var.isSimpleVariable()) {
			IVariableField field = var.getSimpleVariable();
			field.setValue(object);
		} else {
			throw new VariableTypeException("Variable is complex cannot set as simple variable");
		}
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#dispose()
	 */
	public void dispose() {
		// The field is disposed first, then the collection if there is one. Both references are
		// cleared after that, so a second dispose() throws NullPointerException here.
		field.dispose();
		if (collection != null)
			collection.dispose();
		field = null;
		collection = null;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#allowsTransparency()
	 */
	public boolean allowsTransparency() {
		return transparent;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.IVariable#setTransparency(boolean)
	 */
	public void setTransparency(boolean value) {
		transparent = value;
	}
	
	/**
	 * Creates a deep copy of the variable given the SCESession and name
	 * @see com.jaltatia.sce.runtimecommon.IVariable#clone(com.jaltatia.sce.runtimecommon.SCESession, java.lang.String)
	 */
	public IVariable clone(SCESession session, String newName) {

		IVariable cloneVariable = null;

		// If no newName passed along, clone's name is the same as the original name
		String cloneName = getName();

		// Else, the new name is used
		if (newName != null) {
			cloneName = newName;
		}

		// Do base clone
		cloneVariable = SimpleVariable.createSimpleVariable(cloneName, (String) null, null, session ,false, transparent);

		// Get a reference to the original variable
		IVariable sourceVar = session.getVariable(getName());
		ICollection destCollection = null;
		ICollection sourceCollection = null;

		IVariable destVar = cloneVariable;

		// If the variable is a collection, it jumps to the collection level and clones that deeply
		if (sourceVar.isCollection()) {

			// Get a reference to the source collection object
			sourceCollection = sourceVar.getCollection();

			// Create a collection in the final object
			destVar.addCollection();

			//Get a reference to the dest collection object
			destCollection = destVar.getCollection();

			// Both collections are reset so that copying starts at the first source element.
			sourceCollection.reset();
			destCollection.reset();

			// Iterate through the original variable and clone it into the final object
			while(sourceCollection.hasMore()) {

				// Advance the collection
				sourceCollection.next();

				// Each source element is read after next() and written through the destination
				// field before append() is called. This order is kept for every element.
				destVar.getSimpleVariable().setValue(sourceVar.getSimpleVariable().getObjectValue());
				destCollection.append();

			}
			// Both collections are reset again, so the source and the copy are left at their start
			// after cloning.
			sourceCollection.reset();
			destCollection.reset();

		}
		else {
			destVar.getSimpleVariable().setValue(sourceVar.getSimpleVariable().getObjectValue());
		}

		return cloneVariable;
	}
}
