package com.zalvania.map.network.request;

/**
 * Request for the buildings of a user; userId is the user's number as text.
 */
public class BuildingsRequestParams {
    public String userId;
}
