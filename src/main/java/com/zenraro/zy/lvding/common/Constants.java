/*
 * Holds shared string constants: two base HTTP addresses, text forms of true and false, an app
 * token and a FROM value.
 */
package com.zenraro.zy.lvding.common;

public class Constants {
    public final static String HttpPageAddress = "http://www.app-server.example/app/";
    public final static String HttpInterfaceAddress = "http://www.app-server.example/";

    public final static String TRUE = "true";
    public final static String APPTOKEN = "YOUR_APP_TOKEN";

    public final static String FROM = "APP";
    public final static String FALSE = "false";
}
