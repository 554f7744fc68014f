/*
 * Holds the preferences key that the fragments use to read a stored API level.
 */
package org.velrolia.sixkalmaapp;

public class Constants {

    public static String apiLevelKey = "key_api_level";
}
