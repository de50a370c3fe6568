package com.lorrenor.glasscore;

/**
 * Request codes for activity results; keep them distinct so each result can be told apart.
 */
public abstract class GlassCoreRequestCodes
{
    // Request Playservices.
    public static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1000;

    // Request recover all purchases
    public static final int REQUEST_CODE_RECOVER_PAYMENT_SERVICES = 1001;
}
