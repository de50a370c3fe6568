package com.lorrenor.glasscore.advertising;

/**
 * Allows to notify Advertising requests.
 */
public interface INotifyAdvertisingRequest
{
    /**
     * Notify the advertising request.
     *
     * @param  adverinsingId String
     */
    public void notifyAdvertisingId(String adverinsingId);
}
