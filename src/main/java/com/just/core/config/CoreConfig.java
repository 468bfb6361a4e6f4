package com.just.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the request layer. The app fills them at start-up (AppConfig) and after login;
 * RequestManager reads them when each request is sent.
 */
public class CoreConfig {
    /** Application code sent in every request header ("appcode"). */
    public static String appCode = "";
    /** Address of the action endpoint (JSON requests). */
    public static String serverUrl = "";
    /** Address of the upload endpoint (multipart requests). */
    public static String uploadUrl = "";
    /** Logged-in user, sent in every request header ("userid"); empty when nobody is logged in. */
    public static String userId = "";
    /** Session token, sent in every request header ("token"). */
    public static String token = "";
    /** Actions that need a logged-in user (action name → description), filled by the app. */
    public static Map<String, Object> loginRequiredActions = new HashMap<String, Object>();
}
