// Stand-in for AccountsUtil of the accounts library, which no registry serves. It holds only the
// member that ZohoOneOrg calls, written from how ZohoOneOrg uses it.
package com.zoho.accounts;

import org.json.JSONException;

public class AccountsUtil {

    /**
     * Read a long from a JSON value
     *
     * @param value A number, or a string that holds a whole number
     * @return The value as a long
     * @throws JSONException if the value is neither
     */
    public static long getLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException ex) {
                throw new JSONException("Not a long: " + value, ex);
            }
        }
        throw new JSONException("Not a long: " + value);
    }
}
