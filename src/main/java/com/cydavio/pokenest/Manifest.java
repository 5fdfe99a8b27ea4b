/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.cydavio.pokenest;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cydavio.pokenest.permission.C2D_MESSAGE";
    }
}
