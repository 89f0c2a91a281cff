/*
 * Records a caught throwable into the session's complex variable ddLastException, filling
 * whichever of its object, type, message, stacktrace and errorcode fields exist. If the variable
 * is missing, the stack trace is written to trace output at level 4 instead and nothing is stored.
 */
package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IComplexVariable;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

public class CaptureException extends AssignmentOperation {
   private Throwable exception;
   
   public CaptureException(Throwable t) {
      exception = t;
   }

  public void evaluate(IRuntimeSession mySession) {
    IVariable variable = mySession.getVariable("ddLastException");
    
    if (mySession.isTraceEnabled())
      mySession.getTraceOutput().writeln(2, "Capturing exception [" + exception.getClass().getName() + "].  Message [" + exception.getLocalizedMessage() + "]");

    // The trace is rendered before the null check so it can still be logged when the variable is
    // absent; 1024 is only the initial buffer size, which grows as needed.
    StringWriter sw = new StringWriter(1024);
    exception.printStackTrace(new PrintWriter(sw, true));
    String stackTrace = sw.toString();

    // Make sure we have the session variable
    if (variable == null) {
      mySession.getTraceOutput().writeln(4, "No session variable \"ddLastException\" found in session. Unable to capture exception data.");
      mySession.getTraceOutput().writeln(4, stackTrace);
      return;
    }

    // Each field is looked up by name and skipped when absent, so a ddLastException that defines
    // only some of these fields still works.
    IComplexVariable cplx = variable.getComplexVariable();

    IVariableField field = cplx.getField("object");

    if (field != null) {
      field.setValue(exception);
    }

    field = cplx.getField("type");

    if (field != null) {
      field.setValue(exception.getClass().getName());
    }

    field = cplx.getField("message");

    if (field != null) {
      field.setValue(exception.getLocalizedMessage());
    }

    field = cplx.getField("stacktrace");

    if (field != null) {
      field.setValue(stackTrace);
    }

    field = cplx.getField("errorcode");

    if (field != null) {
      int errorCode = 0;
      
      // Only SQL exceptions carry an error code.
      if(exception instanceof SQLException) {
         errorCode = ((SQLException)exception).getErrorCode();
      }
      
      // Stores 0 for exceptions that are not an SQLException; an SQLException stores its vendor
      // code, which can itself be 0.
      field.setValue(errorCode);
    }
  }
}
