package com.lorrenor.glasscore.payments.enums;

public enum GPlayResponseCode 
{
	// The ordinal of each entry matches the RESPONSE_CODE value returned by billing
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,   
    RESULT_BILLING_UNAVAILABLE,   
    RESULT_ITEM_UNAVAILABLE,      
    RESULT_DEVELOPER_ERROR,       
    RESULT_ERROR,
    ;

    /**
     * Out-of-range codes, for example -1 or 7, map to RESULT_ERROR; entries must keep their
     * current positions.
     */
    public static GPlayResponseCode valueOf(int ordinal)
    {
        GPlayResponseCode[] values = values();
        if (ordinal < 0 || ordinal >= values.length)
        {
            return RESULT_ERROR;
        }
        return values[ordinal];
    }
}
