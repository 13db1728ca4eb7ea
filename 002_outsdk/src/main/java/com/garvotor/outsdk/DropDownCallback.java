/*
 * Receives the account name whose delete icon was tapped in the drop-down list.
 */
package com.garvotor.outsdk;

public interface DropDownCallback {
    boolean removeUsername(String username);
}
