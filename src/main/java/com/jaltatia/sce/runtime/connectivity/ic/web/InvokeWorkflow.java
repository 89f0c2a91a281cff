package com.jaltatia.sce.runtime.connectivity.ic.web;

import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Runs an IC workflow. A timeout of 0 sends TR1 and reads no results. Any other value sends TR2
 * and copies returned values into the output variables.
 */
public class InvokeWorkflow extends ICCommand {

	private static final String WORKFLOW_TR2_CMD = "TR2";
	private static final String WORKFLOW_TR1_CMD = "TR1";

	private static final String ERROR_PREAMBLE = "ICInvokeWorkflow:";

	String workflowName;
	int timeout;
	List<String> inputs;
	List<String> outputs;
	String vdu_Id;

	public InvokeWorkflow(String workflowName, int timeout, List<String> inputs, List<String> outputs) {
		this.workflowName = workflowName;
		this.timeout = timeout;
		this.inputs = inputs;
		this.outputs = outputs;
	}

	/*
	 * Executes the command that builds the actual command to be executed. NOTE:
	 * This must initially go out through the web interface of the VOX
	 * application and then it gets forwarded through a RequestID 
	 */
	protected String getCommand(String reqID) {
		String cmd;
		// Needs vdu.id, which NewCall stores from its reply.
		IVariableField field = session.getVariableField("vdu", "id");
		if (field != null) {
			vdu_Id = field.getStringValue();

			cmd = "&cmdType=" + InvokeWorkflow.WORKFLOW_TR2_CMD;
			// getTimeout returns this same value, so parseResponse also treats zero as TR1.
			if (this.timeout == 0) { // timeout of zero means it's really a
												// TR1 command
				cmd = "&cmdType=" + InvokeWorkflow.WORKFLOW_TR1_CMD;
			}

			if (vdu_Id.length() > 0) {

				cmd += "&vdu_id=" + vdu_Id;

				cmd += ("&workflowName=" + this.workflowName);

				cmd += "&inputfields=";
				if (this.inputs != null) {
					int ctr = 1;
					Iterator i = this.inputs.iterator();
					while (i.hasNext()) {
						if (ctr != 1) {
							cmd += ",";

						}
						IVariableField inputVar = session.getVariableField(new VariableName((String) i.next()));
						// Inputs ["a","b"] holding x and y give "param1|\"x\",param2|\"y\"".
						// Values are quoted and URL-encoded.
						cmd += ("param" + ctr++) + "|\"" + encode(inputVar.getStringValue()) + "\"";

					}
				}
				else {
					cmd += "<none>";
				}

				cmd += "&outputfields=";
				if (this.outputs != null) {

					boolean firstOne = true;
					Iterator i = this.outputs.iterator();
					while (i.hasNext()) {
						if (!firstOne) {
							cmd += "|";
						}
						String name = null;
						VariableName vName = new VariableName((String) i.next());
						// The field name is preferred over the variable name and must match what
						// parseResponse compares against.
						name = vName.getFieldName();
						if (name == null) {
							name = vName.getVarName();
						}
						// convert name to IC format
						name = convertVariableToICFormat(name);
						// Outputs a and b give "\"a\"|\"b\"".
						cmd += ("\"" + name + "\"");
						firstOne = false;
					}
				}
				else {
					cmd += "<none>";
				}

				return cmd;
			}
			else { // no VDU id
				setError("No VDU ID");
			}
		}
		else {
			setError("IC is not enabled or no VDU variable exists.");
		}
		return null;
	}

	/**
	 * Return the error preamble (ICInvokeWorkflow)
	 * 
	 * @return The error preamble
	 */
	protected String getErrorPreamble() {
		return ERROR_PREAMBLE;
	}

	/**
	 * Returns the timeout for InvokeWorkflow
	 * 
	 * @return The timeout
	 */
	protected int getTimeout() {

		return this.timeout;

	}

	@Override
	protected Object parseResponse(String response) throws SCERuntimeException {

		/*
		 * InvokeWorkflow is a little weird. If called with a timeout value of
		 * zero, it is really working like a TR1. This type of
		 * request does not return anything.
		 * 
		 * If called with a non-zero timeout value, then it responds with a return
		 * value properly.
		 */
		if (getTimeout() == 0) { // Indicates that this is basically a TR1
			// command
			return null;
		}
		String subString;
		String outputFields;

		// The reply must contain "&field=". Otherwise indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		subString = response.substring(response.indexOf("&field="));
		outputFields = subString.substring(subString.indexOf("=") + 1);

		// 'search and replace' each output variable names with their
		// returned values (value needs to be stripped of double quotes)

		if (this.outputs != null) {
			// Pairs look like "out1"|"x,y","out2"|"z". Commas come back as tokens so that a value
			// split on an inner comma can be rejoined.
			StringTokenizer st = new StringTokenizer(outputFields, ",", true); // return
			// delim
			// as
			// well
			while (st.hasMoreTokens()) {
				String nameValue = st.nextToken();

				// For "out1"|"x", the '|' is at index 6, so the name is substring(1,5) = out1 and
				// the value starts at index 8.
				String outputName = nameValue.substring(1, (nameValue.indexOf("|") - 1));
				String outputValue = nameValue.substring(nameValue.indexOf("|") + 2);

				// A value without its closing quote was cut at an inner comma. Following tokens,
				// commas included, are appended until the quote appears.
				while (!outputValue.endsWith("\"")) {
					/*
					 * As the output value can contain a comma and we are tokenizing on
					 * comma, we will need to append tokens until there are no more to
					 * append
					 */
					outputValue += st.nextToken();
				}
				// Removes every double quote, including any inside the value.
				outputValue = outputValue.replaceAll("\"", "");
				// IC may replace the internalSCEVarFormat back to a normal
				// format. so we will need to compare the two.
				Iterator i = this.outputs.iterator();
				while (i.hasNext()) {
					String output = (String) i.next();
					VariableName varName = new VariableName(output);
					String responseName = varName.getFieldName();
					if (responseName == null) {
						responseName = varName.getVarName();
					}
					// Case-insensitive match. Only the first matching output is set, and names not
					// in outputs are ignored.
					if (responseName.equalsIgnoreCase(outputName) || convertVariableToICFormat(responseName).equalsIgnoreCase(outputName)) {
						IVariableField outputVar = session.getVariableField(new VariableName(output));
						outputVar.setValue(outputValue);
						break;
					}
				}

				if (st.hasMoreTokens()) {
					st.nextToken(); // skip the comma
				}
			}
		}

		return null;
	}
}
