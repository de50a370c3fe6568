/*
 * Static entry points meant to be called from native code through JNI. Metric and certificate
 * calls go through the GlassCoreManager singleton, and payment calls go through the
 * PyroPaymentController singleton. The three native methods run the other way, letting Java report
 * payment results back to native code. Because every member is static the caller needs no object,
 * but GlassCoreManager.setContext must already have run before the metric and certificate methods
 * are used.
 */
package com.lorrenor.glasscore;

import com.lorrenor.glasscore.metric.MetricHeader;
import com.lorrenor.glasscore.payments.PyroPaymentController;
import com.lorrenor.glasscore.payments.PyroProductInfo;
import com.lorrenor.glasscore.payments.gplay.GPlayTransactionInfo;

/**
 * Born for JNI pourposes
 */
public class GlassCoreNative
{
    // Metric Methods
    public static MetricHeader createNativeHeader()
    {
        return GlassCoreManager.getInstance().createNativeHeader();
    }

    /**
     * Returns the directory that holds the copied file, not the file's own path, so the caller
     * appends certName itself.
     */
    public static String getBaseCertificatePath(String certName)
    {
        return GlassCoreManager.getInstance().getBaseCertificatePath(certName);
    }

    // payment methods
    public static boolean DoCanMakePayments()
    {
        return PyroPaymentController.getInstance().checkPaymentsAvailable();
    }

    public static void DoBuyProduct(String productId)
    {
        PyroPaymentController.getInstance().buyProduct(productId);
    }

    /**
     * The identifiers are passed on unchanged; how each one is matched to a transaction is left to
     * the controller.
     */
    public static void FinishTransactions(String[] lstTnxIdentifiers)
    {
        PyroPaymentController.getInstance().finishGPlayTransactions(lstTnxIdentifiers);
    }

    public static PyroProductInfo[] RetrieveProductsInfo(String[] productsIdentifiers)
    {
        return PyroPaymentController.getInstance().getProductsInfo(productsIdentifiers);
    }

    public static GPlayTransactionInfo[] RetrievePendingTransactions()
    {
        return PyroPaymentController.getInstance().retrievePendingTransactions();
    }

    public static void SetNonConsumableProducts(String[] productsIdentifiers)
    {
        PyroPaymentController.getInstance().setNonConsumableProducts(productsIdentifiers);
    }

    public static void RestoreOldTransactions()
    {
        PyroPaymentController.getInstance().restoreOldTransactions();
    }

    // JNI events
    public static native void onRestoreOldTransactions(GPlayTransactionInfo[] txnInfo, boolean bSuccess);
    /**
     * These are declared native, so their bodies come from a loaded native library; calling one
     * before that library is loaded throws UnsatisfiedLinkError.
     */
    public static native void onBuyProduct(GPlayTransactionInfo txnInfo, boolean bSuccess);
    public static native void onFinishTransaction(GPlayTransactionInfo txnInfo, boolean bSuccess);
}
