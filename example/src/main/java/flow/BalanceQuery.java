package flow;

import com.jaltatia.sce.runtime.connectivity.db.DbQuery;
import com.jaltatia.sce.runtime.connectivity.db.DbQueryParam;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.sql.Types;

/** The query of the node Balance, on the data source jdbc/Example (WEB-INF/jetty-env.xml). */
public class BalanceQuery extends DbQuery {
	public BalanceQuery(SCESession session) {
		super(session);
		setDataSourceName("jdbc/Example");
		setSQLQuery("SELECT balance FROM customer WHERE id = 1");
		setOperation(OPERATION_SELECT);
		addParameter(new DbQueryParam("balance", 3, Types.NUMERIC, "Balance"));
	}
}
