/*
 * Copies a named file from the app's assets into its private files directory once, then returns
 * that directory's path with a trailing separator so the caller can append the file name. If a
 * file with that name already exists it is not copied again, so a changed asset does not refresh
 * an earlier copy.
 */
package com.lorrenor.glasscore.certificate;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SSLCertificate
{
    private Context context;

    public SSLCertificate(Context context)
    {
        this.context = context;
    }

    public String copyFromAssets(String certificateName)
    {
        File dstFile = null;
        InputStream is = null;
        OutputStream os = null;

        try
        {
            AssetManager am = this.context.getAssets();

            dstFile = this.context.getFilesDir();

            File outFile = new File(dstFile, certificateName);

            // This early return still passes through the finally block, where both streams are
            // still null and are skipped by close.
            if (outFile.exists())
            {
                return dstFile.getAbsolutePath() + File.separator;
            }

            os = new FileOutputStream(outFile);
            is = am.open(certificateName);
            outFile.createNewFile();
            byte[] buffer = new byte[1024];
            int read = 0;
            // read reports how many bytes it filled, so only that slice of the 1024-byte buffer is
            // written; -1 marks the end of the asset.
            while ((read = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            // After a failure the directory path is still returned, even though the file may be
            // partial or absent.
            Log.d("ComicAndroid", "Failed to create data cert!");
        }
        finally
        {
            close(is);
            close(os);
        }

        return dstFile.getAbsolutePath() + File.separator;
    }

    /**
     * Closes c when it is non-null and logs instead of throwing, so a failure closing one stream
     * cannot stop the other from being closed.
     */
    private static void close(Closeable c)
    {
        try
        {
            if (null != c) c.close();
        } catch (IOException e) {
            Log.d("ComicAndroid", "Failed to close closeable.");
        }
    }
}
