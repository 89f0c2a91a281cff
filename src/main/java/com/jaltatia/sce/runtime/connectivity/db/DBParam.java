/*
 * Holds the user name and password of a datasource, parsed from one pipe-delimited string, with
 * the password decrypted at construction so later getters only return stored values; getParamName
 * builds the key under which that string is looked up, so "x" yields "dd.ds.x".
 */
package com.jaltatia.sce.runtime.connectivity.db;

import com.jaltatia.ade.common.utils.crypto.Crypto;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;

import java.util.StringTokenizer;

/**
 * contains datasource access information
 */
public class DBParam
{
    public static final String NAMESPACE = "dd.ds";
    public static final String DELIMITER = "|";

    public static String getParamName(String name)
    {
        return NAMESPACE + '.' + name;
    }

    public DBParam(String data)
    {
        StringTokenizer st = new StringTokenizer(data, DELIMITER);
        // With more than two tokens the first two are dropped, so "a|b|c|d" gives user "c" and
        // password from "d", while "u|p" gives user "u"; StringTokenizer skips empty tokens, so
        // "||u" counts as one token.
        if (st.countTokens() > 2)
        {
            // skip the two leading tokens
            getNext(st);
            getNext(st);
        }
        _user = getNext(st);
        _passwd = decrypt(getNext(st));
    }

    public String getUser()     { return _user; }
    public String getPassword() { return _passwd; }

    // private
    private String getNext(StringTokenizer tokenizer)
    {
        // A missing token becomes "", so "u" alone yields user "u" and an empty password.
        if (tokenizer.hasMoreElements())
        {
            String item = tokenizer.nextToken();
            if (item == null)
                return "";
            return item;
        }
        return "";
    }

    private static String decrypt(String value) throws SCERuntimeException
    {
        try
        {
            // An empty value skips decryption and gives ""; any decryption failure is rethrown as
            // SCERuntimeException.
            if (value == null || value.length() == 0)
                return "";
            return new String(Crypto.decrypt(value.getBytes()));
        }
        catch (Exception e)
        {
            throw new SCERuntimeException("De-cryption Error on TServer password", e);
        }
    }

    private String _user;
    private String _passwd;
}
