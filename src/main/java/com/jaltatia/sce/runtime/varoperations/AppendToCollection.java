/*
 * Appends the variable named varName to the collection held by the destination variable, and
 * creates that collection the first time it is needed.
 */
package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.VariableName;

public class AppendToCollection extends AssignmentOperation {

  String destName;
  String varName;  // dest and variable to append

  public AppendToCollection(String destName, String varName) {
    this.destName = destName;
    this.varName = varName;
  }

  public void evaluate(IRuntimeSession mySession) {
    if (mySession.isTraceEnabled())
      mySession.getTraceOutput().writeln(
        2, "Append To Collection [" + destName + "]");

    // Only getVarName() is used for the lookup, so any field part parsed from destName is ignored.
    VariableName destVarName = new VariableName(destName);
    IVariable destVar = mySession.getVariable(destVarName.getVarName());
    // does it have a collection
    ICollection collection = destVar.getCollection();
    if (collection == null) {
      // no - add one
      collection = destVar.addCollection();
    }
    // append the variable to the collection
    collection.append(varName, mySession);
  }
}
