/*
 * Keeps one shared instance that owns a Metric and an SSLCertificate helper and forwards calls to
 * them. setContext must run first: until it does, both helpers are null and every forwarding
 * method throws a NullPointerException.
 */
package com.lorrenor.glasscore;

import android.app.Activity;

import com.lorrenor.glasscore.certificate.SSLCertificate;
import com.lorrenor.glasscore.metric.Metric;
import com.lorrenor.glasscore.metric.MetricHeader;

public class GlassCoreManager
{
    private static GlassCoreManager mInstance = null;

    private Metric metric;
    private SSLCertificate certificate;

    private GlassCoreManager() { }

    /**
     * Created lazily on the first call; every later call returns that same object.
     */
    public static GlassCoreManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new GlassCoreManager();
        }

        return mInstance;
    }

    /**
     * Each helper is built only once, so a later call with a different Activity keeps the first
     * ones. Both get the application context rather than the Activity itself.
     */
    public void setContext(Activity act)
    {
        if (this.metric == null)
        {
            this.metric = new Metric(act.getApplicationContext());
        }

        if (this.certificate == null)
        {
            this.certificate = new SSLCertificate(act.getApplicationContext());
        }
    }

    // Metric methods
    public void setAdvertisingId(String adId)
    {
        this.metric.setAdvertisingId(adId);
    }

    public MetricHeader createNativeHeader()
    {
        return this.metric.createNativeHeader();
    }

    // Certificate Methods
    public String getBaseCertificatePath(String certName)
    {
        return this.certificate.copyFromAssets(certName);
    }
}
