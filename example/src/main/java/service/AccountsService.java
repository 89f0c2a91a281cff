package service;

import accounts.Accounts;

/**
 * The example's accounts web service, hosted in the example by Axis's AxisServlet at
 * /services/Accounts (WEB-INF/server-config.wsdd): the amount due on an account is its last three
 * digits.
 */
public class AccountsService implements Accounts {

    public int amountDue(String account) {
        return account.length() < 3 ? 0 : Integer.parseInt(account.substring(account.length() - 3));
    }
}
