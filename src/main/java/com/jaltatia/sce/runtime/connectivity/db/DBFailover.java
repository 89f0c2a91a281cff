package com.jaltatia.sce.runtime.connectivity.db;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * The backup data sources of a data source, in the order they are tried. They are read from the
 * init parameter "dd.dsfailover.<name>", e.g. dd.dsfailover.Orders = "Backup1|Backup2": bare
 * data-source names, looked up as "jdbc/<entry>" with the credentials of "dd.ds.<entry>".
 */
public class DBFailover implements Iterator<String>
{
    public static final String NAMESPACE = "dd.dsfailover";

    /**
     * Builds the init-parameter name for a data source, e.g. "Orders" gives "dd.dsfailover.Orders".
     */
    public static String getParamName(String name)
    {
        return NAMESPACE + '.' + name;
    }

    public DBFailover(String paramValue)
    {
        _tokens = new StringTokenizer(paramValue, DBParam.DELIMITER);
    }

    public boolean hasNext()
    {
        return _tokens.hasMoreTokens();
    }

    public String next()
    {
        return _tokens.nextToken().trim();
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    private final StringTokenizer _tokens;
}
