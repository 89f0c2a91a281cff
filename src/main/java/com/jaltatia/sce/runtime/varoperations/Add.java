/*
 * Adds two operands, each a variable name or a constant, by passing them and the ADD code to the
 * evaluate method inherited from Math.
 */
package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;

public class Add extends Math {

  public Add(String destName, String operand1, boolean operand1IsConstant,
             String operand2, boolean operand2IsConstant) {
    super(destName, operand1, operand1IsConstant, operand2, operand2IsConstant);
  }

  public void evaluate(IRuntimeSession mySession) {
    // 1 selects addition
    super.evaluate(mySession, ADD);
  }
}
