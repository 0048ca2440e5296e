/*
 * Supplies a fixed token string from code, with no lookup or stored state.
 */
package com.tordabex.home.Utils;

public class StaticConfig {

    public static String getStaticToken() {
        return "YOUR_TOKEN";
    }
}
