/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package com.lorrenor.supersoccerclub;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String C2D_MESSAGE="com.lorrenor.supersoccerclub.permission.C2D_MESSAGE";
    }
}
