/*
 * Lists two preference keys: USER_CITY and IS_USER_CITY_CHOSEN.
 */
package com.cydavio.pokenest.common;

public enum PreferenceEnum {
    USER_CITY,
    IS_USER_CITY_CHOSEN;
}
