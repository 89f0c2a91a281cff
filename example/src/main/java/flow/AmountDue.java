/*
 * Builds the amountDue call that Invoice runs: the Account:value field goes out as the string
 * parameter account, and the int answer amount is written into the Due variable, which Invoice
 * creates before calling execute.
 */
package flow;

import com.jaltatia.sce.runtime.connectivity.ws.CallService;
import com.jaltatia.sce.runtimecommon.SCESession;

import javax.xml.namespace.QName;

/** The web service operation of the node Invoice: amountDue of the accounts service. */
public class AmountDue extends CallService {

    public AmountDue(SCESession mySession) {
        super(mySession);
        setPackageName("accounts");
        setServiceName("AccountsService");
        setOperation(new QName("urn:accounts", "amountDue"));
        // This is a setting name, not an address; the application test sets an init parameter of
        // this name to the service's URL.
        setEndPoint("accounts.endpoint");
        addInParameter(new QName("", "account"), new QName("http://www.w3.org/2001/XMLSchema", "string"), "Account:value", false, false, false);
        addOutParameter(new QName("", "amount"), new QName("http://www.w3.org/2001/XMLSchema", "int"), "Due", false, false, false);
    }
}
