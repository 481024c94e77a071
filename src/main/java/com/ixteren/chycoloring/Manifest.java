/*
 * Defines a permission name string constant under this app's package.
 */
package com.ixteren.chycoloring;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.ixteren.chycoloring.permission.C2D_MESSAGE";
    }
}
