package com.zalvania.map.network.request;

/**
 * Login request: the account and its password in plain text (the client sends the password's MD5).
 */
public class LoginRequestParams {
    public String account;
    public String pass;
}
