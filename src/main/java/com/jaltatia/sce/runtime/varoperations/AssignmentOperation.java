package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.Debugging;
import com.jaltatia.sce.runtimecommon.IEvaluatable;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.math.BigDecimal;

public abstract class AssignmentOperation extends Debugging
  implements IEvaluatable {

  public AssignmentOperation() {}

  /**
   * A value with a fractional part is stored as a decimal string with at least two decimals.
   * Examples: 3.5 gives "3.50", 3.25 stays "3.25", and -2.5 gives "-2.50". A whole value is stored
   * as a long, so 7.0 gives 7. With useDecimal false the fraction is cut toward zero, so -2.5
   * gives -2.
   */
  public void setField(IVariableField field, BigDecimal value, boolean useDecimal) {
    // If the number of decimals >0, then make it double
    double decimalValue = value.doubleValue() - java.lang.Math.floor(value.doubleValue());
    if (decimalValue > 0 && useDecimal) {
      // Store as a double with decimal points.
      String doubleString = BigDecimal.valueOf(value.doubleValue()).toPlainString();
      int decimalLocation = doubleString.lastIndexOf('.');
      if (decimalLocation == -1) {
        // no decimal point, then add 00 to indicate 2 decimals
        doubleString += ".00";
      } else if (doubleString.length() - decimalLocation == 2) {
        // 1 digit after decimal point, add a 0
        doubleString += "0";    
      } // else is ok...
      field.setValue(doubleString);
    } else {
      // Store as a long.
      field.setValue(value.longValue());
    }
  }

  /**
   * Null and the __DD_NULL marker both read as an empty string, so callers never get null from
   * this method.
   */
  public String getStringValue(IRuntimeSession mySession, VariableName varName) {
    IVariableField field = mySession.getVariableField(varName);
    String value = field.getStringValue();
    if (value == null || value.equals("__DD_NULL")) {
      value = "";
    }
    return value;
  }

  /**
   * Only null maps to an empty string here. Unlike getStringValue, the __DD_NULL marker passes
   * through unchanged.
   */
  public Object getObjectValue(IRuntimeSession mySession, VariableName varName) {
    IVariableField field = mySession.getVariableField(varName);
    Object value = field.getObjectValue();
    if (value == null) {
      value = "";
    }
    return value;
  }

  /**
   * A convenience function that retrieves the field and returns a BigDecimal
   * from the value
   */
  public BigDecimal getBigDecimalValue(IRuntimeSession mySession, VariableName varName) {
    IVariableField field = mySession.getVariableField(varName);
    String valueStr = field.getStringValue();
    BigDecimal value = null;
    // Null, empty and __DD_NULL all count as zero. Any other text must be a valid decimal, or the
    // BigDecimal constructor throws NumberFormatException.
    if (valueStr == null || valueStr.equals("__DD_NULL") || valueStr.equals("")) {
      value = new BigDecimal(0);
    }
    else {
      value = new BigDecimal(field.getStringValue());
    }
    return value;
  }

  /**
   * A convenience function that retrieves the field and returns an int
   * from the value
   */
  public int getIntValue(IRuntimeSession mySession, VariableName varName) {
    IVariableField field = mySession.getVariableField(varName);
    String valueStr = field.getStringValue();
    int value = 0;
    // Uses the same empty-value rules as getBigDecimalValue, but a non-empty value is converted by
    // the field's own getIntValue.
    if (valueStr == null || valueStr.equals("__DD_NULL") || valueStr.equals("")) {
      value = 0;
    }
    else {
      value = field.getIntValue();
    }
    return value;
  }

  /**
   * Performs the operation on the given session.
   */
  public abstract void evaluate(IRuntimeSession mySession);
}
