package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.connectivity.ic.web.GetVDU;
import com.jaltatia.sce.runtime.connectivity.ic.web.SetVDU;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;

/**
 * A VDU Variable Field Class
 */
public class VDUVariableField extends VariableField {
	
	VDUComplexVariable variable;
	int                index;
	boolean            cached = false;
	static final String CACHED_VALUE_NOT_SET = "__NOT_SET__";
	
	/**
	 * Create a VDUVariableField given  value, variable and index
	 * @param value associated with this VDUVariableField
	 * @param variable is the VDUComplexVariable which contains this VDUVariableField
	 * @param index is the index of the field within the variable. Same as above.
	 */
	public VDUVariableField(String value, VDUComplexVariable variable, int index) {
		this.variable = variable;
		this.index    = index;
		this.value = value;
	}
	
	/**
	 * This is the same as VDUVariableField(String value, VDUComplexVariable variable, int index) 
	 * but defines whether the variable is cached or not.
	 */
	public VDUVariableField(String value, VDUComplexVariable variable, int index, boolean cached) {
		this.variable = variable;
		this.index    = index;
		this.value = value;
		this.cached = cached;
	}
	
	/**
	 * Initializes a value object for the variable field
	 * @throws  SCERuntimeException on an initialization failure
	 */
	public void InitializeValue() throws SCERuntimeException {
		
		if (((String) value).compareTo("") == 0) {
			// mark the cached value as not set yet
			if (cached) {
				value = CACHED_VALUE_NOT_SET;
			}
			return;
		} else {
			IVariableField field = variable.getField("id");
			if (field != null) {
				String VDUID = field.getStringValue();
				if (VDUID.length() == 0) {
					throw new SCERuntimeException("Can't initialize VDU variables until connection has been established");
				}
			}
			setValue(value);
		}
	}
	
	/**
	 * Syntactic sugar for a promoter method, in case theValue is only an object and not
	 * a string. If theValue is not a String, throw an exception.
	 * @param theValue value to be set
	 */
	@Override
	public void setValue(Object theValue) {
		if (variable.getFieldNamebyIndex(index).compareTo("id") == 0 || cached) {
			value = theValue;
		} else {
			if (theValue instanceof String) {
				String useVOX = variable.getSession().getServlet().getServletContext().getInitParameter("sage.ic.useVOX");
				if (useVOX != null && !useVOX.equalsIgnoreCase("true")) {
					// VOX explicitly disabled
					SetVDU  sVDU  = new SetVDU(variable.getFieldNamebyIndex(index),
			                 (String) theValue);
					sVDU.executeCommand(variable.getSession());
				} else {
					// VOX enabled or not configured
					com.jaltatia.sce.runtime.connectivity.ic.SetVDU sVDU = new  com.jaltatia.sce.runtime.connectivity.ic.SetVDU(variable.getFieldNamebyIndex(index),
		                 (String) theValue);
					sVDU.executeCommand(variable.getSession());
				}
			} else {
				throw new SCERuntimeException("Only strings are valid values in VDU fields");
			}
		}
	}
	
	/**
	* Promoter method, sets the value to given this value
	* @param value is the value to be set
	*/
	@Override
	public void setValue(String value) {
		if (variable.getFieldNamebyIndex(index).compareTo("id") == 0 || cached) {
			this.value = value;
		} else {
			String useVOX = variable.getSession().getServlet().getServletContext().getInitParameter("sage.ic.useVOX");
			if (useVOX != null && !useVOX.equalsIgnoreCase("true")){
				SetVDU  sVDU  = new SetVDU(variable.getFieldNamebyIndex(index),
			         value);
				sVDU.executeCommand(variable.getSession());
			} else {
				// VOX enabled or not configured
				com.jaltatia.sce.runtime.connectivity.ic.SetVDU sVDU = new com.jaltatia.sce.runtime.connectivity.ic.SetVDU(variable.getFieldNamebyIndex(index),
	                 value);
				sVDU.executeCommand(variable.getSession());
			}
		}
		
	}
	
	/**
	* @return  the string represenation of the value associated with this variable.
	*/
	@Override
	public String getStringValue() {
		if (variable.getFieldNamebyIndex(index).compareTo("id") != 0 && (cached == false ||
				value.equals(CACHED_VALUE_NOT_SET))) {
			String useVOX = variable.getSession().getServlet().getServletContext().getInitParameter("sage.ic.useVOX");
			if (useVOX != null && !useVOX.equalsIgnoreCase("true")){
				GetVDU  gVDU  = new GetVDU(variable.getFieldNamebyIndex(index));
				return fetched((String) gVDU.executeCommand(variable.getSession()));
			} else {
				// VOX enabled or not configured
				com.jaltatia.sce.runtime.connectivity.ic.GetVDU gVDU  = new com.jaltatia.sce.runtime.connectivity.ic.GetVDU(variable.getFieldNamebyIndex(index));
				return fetched((String) gVDU.executeCommand(variable.getSession()));
			}
		} else {
			return (String) value;
		}
	}

	/**
	 * The value of a VDU field is its string value, read as getStringValue reads it.
	 */
	@Override
	public Object getObjectValue() {
		return getStringValue();
	}

	/**
	 * A cached field keeps the value it fetched, so later reads are local.
	 */
	private String fetched(String remote) {
		if (cached && remote != null) {
			value = remote;
		}
		return remote;
	}
}
