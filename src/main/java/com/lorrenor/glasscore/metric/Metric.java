/*
 * Gathers a snapshot of device, locale, network and system settings into a new MetricHeader each
 * time createNativeHeader is called. The only state kept is the context and an advertising ID
 * supplied from outside; if setAdvertisingId has not run, the header gets null for it. The static
 * helpers each read one source: network interfaces, the window manager, the package manager, the
 * connectivity service, Settings tables chosen by API level, the filesystem, and a shell command
 * used in root detection. Several helpers catch errors and fall back to an empty string,
 * "unknown", "unauthorized" or false rather than throwing.
 */
package com.lorrenor.glasscore.metric;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

public class Metric
{
    private Context context;
    /**
     * Null until setAdvertisingId runs; it is read on each header build, so a new value shows up
     * only in headers built afterwards.
     */
    private String advertisingId;

    public Metric(Context context)
    {
        this.context = context;
    }

    /**
     * A fresh header is built on every call, so the values reflect the device at call time.
     * Carrier, network type, SIM country, MCC/MNC and the unique device ID are set to empty
     * strings here.
     */
    public MetricHeader createNativeHeader()
    {
        MetricHeader header = new MetricHeader();
        // true asks for the first non-loopback IPv4 address; the result is an empty string if
        // there is none.
        header.setIp(getIPAddress(true));
        // ISO3 forms give three-letter codes; for example, an English / United States locale
        // yields "eng" and "USA".
        header.setLocale(Locale.getDefault().getISO3Language());
        header.setCountry(Locale.getDefault().getISO3Country());
        header.setOs("Android");

        header.setOsVersion(Build.VERSION.RELEASE);
        header.setModel(Build.MODEL);
        // The size comes from the default display; getScreenSize picks the API call by SDK level.
        Point size = getScreenSize(context);
        header.setScreenWidth(size.x);
        header.setScreenHeight(size.y);
        header.setDevManuFacturer(Build.MANUFACTURER);
        header.setAdvertisingId(this.advertisingId);
        header.setRooted(isDeviceRooted());

        header.setConnectionType(getConnectionTypeValue(this.context));

        header.setCarrier("");
        header.setNetworkType("");
        header.setSIMCountryISO("");
        header.setMCC_MNC("");

        header.setAndroidId(Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID));

        header.setApplicationVersion(getApplicationVersionValue(this.context));
        header.setVersionRelease(Build.VERSION.RELEASE);
        header.setDevice(Build.DEVICE);
        header.setProduct(Build.PRODUCT);
        header.setBrand(Build.BRAND);

        header.setDisplay(Build.DISPLAY);
        header.setHardware(Build.HARDWARE);
        header.setId(Build.ID);

        // An integer DPI bucket taken from the current resources, for example 480 on an xxhdpi
        // screen.
        header.setScreenDPIDensity(this.context.getResources().getDisplayMetrics().densityDpi);

        // Secure settings come back as raw strings such as "1" or "0", or null when the key is not
        // set.
        header.setAccessibilityEnabled(Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED));

        header.setAllowMocLocation(Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));

        header.setADBEnabled(getADBEnabledValue(this.context));

        header.setAirplaneMode(getAirplaneModeValue(this.context));

        header.setAutoTime(getAutoTimeValue(this.context));

        header.setBluetoothOn(getBluetoothOnValue(this.context));

        header.setDataRoaming(getDataRoamingValue(this.context));

        header.setDevelopmentSettingsEnabled(getDevelopmentSettingsEnabledValue(this.context));

        header.setWifiOn(getWifiOnValue(this.context));

        header.setHTTPProxy(getHTTPProxyValue(this.context));

        header.setNomMarketApps(getNomMarketAppsValue(this.context));

        header.setUSBMassStorageEnabled(getUSBMassStorageEnabledValue(this.context));

        header.setOsName(Build.VERSION.CODENAME);

        header.setUniqueDeviceId("");

        // Only the interface named wlan0 is looked at; the result is an empty string if it is
        // absent or has no hardware address.
        header.setMacAdress(getMACAddress("wlan0"));

        header.setSerialNumber(Build.SERIAL);

        return header;
    }

    public void setAdvertisingId(String advertisingId)
    {
        this.advertisingId = advertisingId;
    }

    /**
     * Walks the network interfaces and formats the hardware address of the first one whose name
     * matches interfaceName, ignoring case; a null name matches the first interface of all.
     * Returns "" when nothing matches or any exception is thrown.
     */
    private static String getMACAddress(String interfaceName) {
        String result = "";

        try
        {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces)
            {
                if (interfaceName != null)
                {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }

                // Once an interface matches, a null address returns "" at once, without trying any
                // further interfaces.
                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                {
                    return result;
                }

                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // The guard keeps deleteCharAt from running on an empty buffer when the address
                // has zero bytes; otherwise only the trailing colon is removed.
                if (buf.length() > 0)
                {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        }
        catch (Exception ex) { } // Do nothing...

        return result;
    }

    /**
     * Scans every interface's addresses in enumeration order, skipping loopback, and returns the
     * first one of the requested family. Upper-casing changes only IPv6 hex digits, since dotted
     * IPv4 text has no letters.
     */
    private static String getIPAddress(boolean useIPv4)
    {
        String sAddr = "";

        try
        {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces)
            {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs)
                {
                    if (!addr.isLoopbackAddress())
                    {
                        sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);

                        if (useIPv4)
                        {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4)
                            {
                                // For example, "FE80::1%WLAN0" becomes "FE80::1"; an address
                                // without '%' is returned whole.
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
            // Needed because sAddr still holds the last non-loopback address scanned even when its
            // family did not match; without this reset, that address of the wrong family would be
            // returned.
            sAddr = "";
        }
        catch (Exception ex) { sAddr = ""; } // for now eat exceptions

        return sAddr;
    }

    /**
     * Display.getSize is used only above HONEYCOMB_MR2; at or below it, the older getWidth and
     * getHeight calls fill the point instead.
     */
    private static Point getScreenSize(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            display.getSize(size);
        }
        else
        {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        return size;
    }

    /**
     * Any failure, including the package not being found, leaves "unknown"; a null versionName is
     * returned as null.
     */
    private static String getApplicationVersionValue(Context context)
    {
        String value = "unknown";

        try
        {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            value = pInfo.versionName;
        }
        catch (Exception e) { } // keep "unknown" if the app version can't be read

        return value;
    }

    /**
     * Maps the active network's type to a lowercase label. It gives "no network" when nothing is
     * active, "other" for types not listed, and "unauthorized" when the system throws
     * SecurityException, for example when ACCESS_NETWORK_STATE has not been granted.
     */
    private static String getConnectionTypeValue(Context context)
    {
        String value;

        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null)
            {
                value = "no network";
            }
            else
            {
                switch (networkInfo.getType())
                {
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        value = "bluetooth";
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:
                        value = "ethernet";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        value = "mobile";
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        value = "wifi";
                        break;
                    case ConnectivityManager.TYPE_WIMAX:
                        value = "wimax";
                        break;
                    default:
                        value = "other";
                        break;
                }
            }
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
            value = "unauthorized";
        }

        return value;
    }

    /**
     * Maps the telephony network type to a lowercase name; any code not listed,
     * NETWORK_TYPE_UNKNOWN included, keeps "unknown".
     */
    private static String getNetWorkTypeValue(TelephonyManager telephonyManager)
    {
        String strReturn = "unknown";
        int result = telephonyManager.getNetworkType();

        switch (result)
        {
            case TelephonyManager.NETWORK_TYPE_1xRTT : strReturn = "1xrtt"; break;
            case TelephonyManager.NETWORK_TYPE_CDMA : strReturn = "cdma"; break;
            case TelephonyManager.NETWORK_TYPE_EDGE : strReturn = "edge"; break;
            case TelephonyManager.NETWORK_TYPE_EHRPD : strReturn = "ehrpd"; break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0 : strReturn = "evdo_0"; break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A : strReturn = "evdo_a"; break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B : strReturn = "evdo_b"; break;
            case TelephonyManager.NETWORK_TYPE_GPRS : strReturn = "gprs"; break;
            case TelephonyManager.NETWORK_TYPE_HSDPA : strReturn = "hsdpa"; break;
            case TelephonyManager.NETWORK_TYPE_HSPAP : strReturn = "hspap"; break;
            case TelephonyManager.NETWORK_TYPE_HSUPA : strReturn = "hsupa"; break;
            case TelephonyManager.NETWORK_TYPE_IDEN : strReturn = "iden"; break;
            case TelephonyManager.NETWORK_TYPE_LTE : strReturn = "lte"; break;
            case TelephonyManager.NETWORK_TYPE_UMTS : strReturn = "umts"; break;
        }

        return strReturn;
    }

    /**
     * The settings helpers from here on share one pattern: from API 17 (JELLY_BEAN_MR1) they read
     * Settings.Global, and below it they read Secure or System. Each returns the raw stored
     * string, or null when the key is unset.
     */
    private static String getADBEnabledValue(Context context)
    {
        String value;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.Global.getString(context.getContentResolver(), Settings.Global.ADB_ENABLED);
        } else {
            value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ADB_ENABLED);
        }

        return value;
    }

    private static String getAirplaneModeValue(Context context)
    {
        String value;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.Global.getString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
        } else {
            value = Settings.System.getString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
        }

        return value;
    }

    private static String getAutoTimeValue(Context context)
    {
        String value;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.Global.getString(context.getContentResolver(), Settings.Global.AUTO_TIME);
        } else {
            value = Settings.System.getString(context.getContentResolver(), Settings.Global.AUTO_TIME);
        }

        return value;
    }

    private static String getBluetoothOnValue(Context context)
    {
        String value;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.Global.getString(context.getContentResolver(), Settings.Global.BLUETOOTH_ON);
        } else {
            value = Settings.Secure.getString(context.getContentResolver(), Settings.Global.BLUETOOTH_ON);
        }

        return value;
    }

    private static String getDataRoamingValue(Context context)
    {
        String value;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.Global.getString(context.getContentResolver(), Settings.Global.DATA_ROAMING);
        } else {
            value = Settings.Secure.getString(context.getContentResolver(), Settings.Global.DATA_ROAMING);
        }

        return value;
    }

    private static String getDevelopmentSettingsEnabledValue(Context context)
    {
        String value;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);
        } else {
            value = Settings.Secure.getString(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);
        }

        return value;
    }

    private static String getWifiOnValue(Context context)
    {
        String value;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.Global.getString(context.getContentResolver(), Settings.Global.WIFI_ON);
        } else {
            value = Settings.Secure.getString(context.getContentResolver(), Settings.Global.WIFI_ON);
        }

        return value;
    }

    private static String getHTTPProxyValue(Context context)
    {
        String value;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.Global.getString(context.getContentResolver(), Settings.Global.HTTP_PROXY);
        } else {
            value = Settings.Secure.getString(context.getContentResolver(), Settings.Global.HTTP_PROXY);
        }

        return value;
    }

    private static String getNomMarketAppsValue(Context context)
    {
        String value;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.Global.getString(context.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS);
        } else {
            value = Settings.Secure.getString(context.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS);
        }

        return value;
    }

    private static String getUSBMassStorageEnabledValue(Context context)
    {
        String value;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.Global.getString(context.getContentResolver(), Settings.Global.USB_MASS_STORAGE_ENABLED);
        } else {
            value = Settings.Secure.getString(context.getContentResolver(), Settings.Global.USB_MASS_STORAGE_ENABLED);
        }

        return value;
    }

    /**
     * Evaluation short-circuits, so the shell process in method 3 is started only when both the
     * build-tag check and the file check return false.
     */
    private static boolean isDeviceRooted()
    {
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
    }

    private static boolean checkRootMethod1()
    {
        String buildTags = android.os.Build.TAGS;

        // "test-keys" in the build tags marks a system image signed with test keys rather than
        // release keys; null tags count as not rooted.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkRootMethod2()
    {
        boolean bReturn = false;

        try
        {
            // Only this single APK path is checked; any exception leaves the result false.
            File file = new File("/system/app/Superuser.apk");
            bReturn = file.exists();
        }
        catch (Exception e) { } // Do nothing...

        return bReturn;
    }

    /**
     * Returns true when which prints any output for su, meaning an su binary was found on its
     * search path. A null result, meaning exec failed, or empty output gives false.
     */
    private static boolean checkRootMethod3()
    {
        boolean bReturn = false;

        ExecShell executer = new ExecShell();

        // Check execute command
        ArrayList<String> resultCheck = executer.executeCommand(ExecShell.SHELL_CMD.check_su_binary);
        if (resultCheck != null && !resultCheck.isEmpty())
        {
            bReturn = true;
        }

        return bReturn;
    }

    /**
     * Runs a fixed command as a separate process and collects the lines it writes to standard
     * output.
     */
    private static class ExecShell
    {
        /*Shell Commands*/
        public enum SHELL_CMD
        {
            /**
             * The arguments are held as an array, so exec starts the program directly without a
             * shell splitting the text.
             */
            check_su_binary(new String[] { "/system/xbin/which", "su" });

            String[] command;

            SHELL_CMD(String[] command)
            {
                this.command = command;
            }
        };

        public ArrayList<String> executeCommand(SHELL_CMD shellCmd)
        {
            String line;

            ArrayList<String> fullResponse = new ArrayList<String>();
            Process localProcess;

            try
            {
                // If the process cannot be started, for example because /system/xbin/which does
                // not exist, null is returned, and the caller treats that as not rooted.
                localProcess = Runtime.getRuntime().exec(shellCmd.command);
            }
            catch (Exception e)
            {
                return null;
            }

            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(localProcess.getOutputStream()));
            // Only standard output is read; standard error is left unread.
            BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));

            try
            {
                // readLine blocks until the process writes a line or closes its output, so this
                // loop ends when the command finishes writing.
                while ((line = in.readLine()) != null)
                {
                    fullResponse.add(line);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The process is destroyed once its output ends. The exit code is never checked, so
            // only whether output appeared counts.
            localProcess.destroy();
            return fullResponse;
        }
    }
}
