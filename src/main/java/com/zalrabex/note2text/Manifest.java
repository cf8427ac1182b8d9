/*
 * Holds a permission string naming the companion package's license service.
 */
package com.zalrabex.note2text;

public final class Manifest {
    public static final class permission
    {
        public static final String LicenseService="com.zalrabex.note2textpro.LicenseService";
    }
}
