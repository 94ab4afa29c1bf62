/*
 * Holds the app's own permission name as a string constant, nested under a permission class so
 * code can refer to it as Manifest.permission.C2D_MESSAGE.
 */
package com.belvanor.yalabena;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.belvanor.yalabena.permission.C2D_MESSAGE";
    }
}
