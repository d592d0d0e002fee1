/*
 * Gson target for the login answer: flat account and server fields plus a nested permissions
 * object whose routes entry holds two Boolean flags. Every field uses a boxed or reference type,
 * so any key the server omits becomes null, and callers must check before unboxing. Getters return
 * the parsed values unchanged, and no field is derived from another. The phone number can only be
 * read, since it has no setter.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

public class LoginModel {

    @SerializedName("result")
    private String result;
    @SerializedName("server")
    private String server;
    /**
     * Boxed Integer: a missing user_id stays null instead of 0.
     */
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("client_user_id")
    private String clientUserId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("client_user_name")
    private String clientUserName;
    @SerializedName("server_domain")
    private String serverDomain;
    @SerializedName("inet_alt_datasource")
    private String inetAltDatasource;
    /**
     * Parsed into Permissions, which in turn holds a Routes object; either level is null when its
     * key is missing, so reaching a route flag takes two null checks.
     */
    @SerializedName("permissions")
    private Permissions permissions;
    /**
     * Kept as one raw string; any list or structure inside it must be decoded by the caller.
     */
    @SerializedName("user_features")
    private String userFeatures;
    /** The user's phone number, where codes such as the immobilise SMS go; null when the answer has none. */
    @SerializedName("out_phone_number")
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getClientUserId() {
        return clientUserId;
    }

    public void setClientUserId(String clientUserId) {
        this.clientUserId = clientUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClientUserName() {
        return clientUserName;
    }

    public void setClientUserName(String clientUserName) {
        this.clientUserName = clientUserName;
    }

    public String getServerDomain() {
        return serverDomain;
    }

    public void setServerDomain(String serverDomain) {
        this.serverDomain = serverDomain;
    }

    public String getInetAltDatasource() {
        return inetAltDatasource;
    }

    public void setInetAltDatasource(String inetAltDatasource) {
        this.inetAltDatasource = inetAltDatasource;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    public String getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(String userFeatures) {
        this.userFeatures = userFeatures;
    }

    class Permissions {

        @SerializedName("routes")
        private Routes routes;

        public Routes getRoutes() {
            return routes;
        }

        public void setRoutes(Routes routes) {
            this.routes = routes;
        }

    }


    class Routes {

        /**
         * Binds the JSON key "0", which is not a legal Java identifier, to the field _0; get0 and
         * set0 reach it.
         */
        @SerializedName("0")
        private Boolean _0;
        /**
         * Boxed Boolean, so null means the key was absent, which differs from an explicit false.
         */
        @SerializedName("ct_client_route_allowed")
        private Boolean ctClientRouteAllowed;

        public Boolean get0() {
            return _0;
        }

        public void set0(Boolean _0) {
            this._0 = _0;
        }

        public Boolean getCtClientRouteAllowed() {
            return ctClientRouteAllowed;
        }

        public void setCtClientRouteAllowed(Boolean ctClientRouteAllowed) {
            this.ctClientRouteAllowed = ctClientRouteAllowed;
        }

    }
}
