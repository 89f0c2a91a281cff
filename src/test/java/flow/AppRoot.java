package flow;

import com.jaltatia.sce.runtime.Root;

/** An application root without links or catch handlers, found by the runtime as flow.AppRoot. */
public class AppRoot extends Root {
	private static final long serialVersionUID = 1L;
}
