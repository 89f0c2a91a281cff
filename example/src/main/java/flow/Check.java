package flow;

import com.jaltatia.sce.runtime.AppServlet;
import com.jaltatia.sce.runtime.Condition;
import com.jaltatia.sce.runtime.Expression;
import com.jaltatia.sce.runtime.varoperations.Length;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.IOException;

import javax.servlet.ServletException;

/** Measures the account number entered; six digits go on to the payment, others back to Start. */
public class Check extends AppServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void servletImplementation(SCESession mySession) throws IOException, ServletException {
		new Length("AccountLength", "Account:value").evaluate(mySession);
		Condition sixDigits = new Condition("SixDigits", "AccountLength", Expression.EQUAL, "6", false, "Pay");
		forward(mySession, sixDigits.evaluate(mySession) ? sixDigits.getNext() : "Start");
	}
}
