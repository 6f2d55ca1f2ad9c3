package com.selroza.digitalschoolbell;

/**
 * Base URL with a trailing slash; append the script file name.
 */
public class ServerPath {
    /** Path to the Files **/
    public static final String SERVER_URL="https://school-chime.example/api/app/";
}
