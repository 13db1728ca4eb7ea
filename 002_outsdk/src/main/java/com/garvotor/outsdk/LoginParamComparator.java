/*
 * Orders Map.Entry objects by their String keys using String.compareTo, so uppercase sorts before
 * lowercase. A null or non-String key throws.
 */
package com.garvotor.outsdk;

import java.util.Comparator;
import java.util.Map;

final class LoginParamComparator implements Comparator
{
    final LoginTask owner;

    LoginParamComparator(LoginTask loginTask)
    {
        owner = loginTask;
    }

    @Override
    public final int compare(Object arg1, Object arg2)
    {
        Map.Entry lhs = (Map.Entry) arg1;
        Map.Entry rhs = (Map.Entry) arg2;
        return ((String) lhs.getKey()).compareTo((String) rhs.getKey());
    }
}
