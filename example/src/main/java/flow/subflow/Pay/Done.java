/*
 * Its name, Pay-Done, is the exit that the Pay node maps.
 */
package flow.subflow.Pay;

import com.jaltatia.sce.runtime.SubflowReturn;

/** The subflow's return. */
public class Done extends SubflowReturn {
	private static final long serialVersionUID = 1L;
}
