/*
 * Stores a flat record of string and int values, each in a private field reached only through its
 * own getter and setter, with no validation, defaults or links between fields. String fields start
 * as null and int fields as 0 until set. No method reads another field or depends on call order.
 * The only conversion is the rooted value, which is kept as an int and exposed as a boolean.
 */
package com.lorrenor.glasscore.metric;

public class MetricHeader 
{
	/**
	 * Declared first, but its accessors getNomMarketApps and setNomMarketApps sit at the end of
	 * the class; like every String field here it is null until set.
	 */
	private String mNomMarketApps;
	private String mIp;
	private String mLocale;
	private String mCountry;
	private String mOs;
	private String mOsVersion;
	private String mModel;
	/**
	 * Width and height are plain ints with no unit conversion or range check, so negative or zero
	 * values are stored as given.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	private String mDevManuFacturer;
	private String mAdvertisingId;
	/**
	 * Kept as an int, but only setRooted writes it, and only with 0 or 1; the default 0 makes
	 * getRooted return false before any set.
	 */
	private int mRooted;
	private String mConnectionType;
	private String mCarrier;
	private String mNetworkType;
	private String mSIMCountryISO;
	private String mMCC_MNC;
	private String mAndroidId;
	private String mApplicationVersion;
	private String mVersionRelease;
	private String mDevice;
	private String mProduct;
	private String mBrand;
	private String mDisplay;
	private String mHardware;
	/**
	 * mId, mAndroidId and mUniqueDeviceId are three separate fields with separate accessors;
	 * setting one leaves the others untouched.
	 */
	private String mId;
	private int mScreenDPIDensity;
	/**
	 * The entries from here to mUSBMassStorageEnabled are Strings, not booleans, so whatever text
	 * the caller supplies, including null, is stored and returned unchanged.
	 */
	private String mAccessibilityEnabled;
	private String mAllowMocLocation;
	private String mADBEnabled;
	private String mAirplaneMode;
	private String mAutoTime; 
	private String mBluetoothOn; 
	private String mDataRoaming;
	private String mDevelopmentSettingsEnabled;
	private String mWifiOn;
	private String mHTTPProxy;
	private String mUSBMassStorageEnabled;
	private String mUniqueDeviceId;
	/**
	 * Separate from mOs; its accessors are named getOsName and setOsName rather than after the
	 * field's capitalisation.
	 */
	private String mOSName;
	private String mMacAdress;
	private String mSerialNumber;
	 

	public String getIp() 
	{
		return mIp;
	}

	public void setIp (String ip) 
	{
		// Stores the reference exactly as given, with no trimming, parsing or null check, the same
		// as every other String setter in this class.
		mIp = ip;
	}
	
	public String getLocale() 
	{
		return mLocale;
	}

	public void setLocale (String locale) 
	{
		mLocale = locale;
	}

	public String getCountry() 
	{
		return mCountry;
	}

	public void setCountry (String country) 
	{
		mCountry = country;
	}

	public String getOs() 
	{
		return mOs;
	}

	public void setOs (String os) 
	{
		mOs = os;
	}
	
	public String getOsVersion() 
	{
		return mOsVersion;
	}

	public void setOsVersion (String osVersion) 
	{
		mOsVersion = osVersion;
	}
	
	public String getModel() 
	{
		return mModel;
	}
	
	public void setModel (String model) 
	{
		mModel = model;
	}

	/**
	 * Returns 0 if setScreenWidth was never called, since int fields default to 0.
	 */
	public int getScreenWidth() 
	{
		return mScreenWidth;
	}

	public void setScreenWidth (int screenWidth) 
	{
		mScreenWidth = screenWidth;
	}

	public int getScreenHeight() 
	{
		return mScreenHeight;
	}

	public void setScreenHeight (int screenHeight) 
	{
		mScreenHeight = screenHeight;
	}

	public String getDevManuFacturer() 
	{
		return mDevManuFacturer;
	}

	public void setDevManuFacturer (String devManuFacturer) 
	{
		mDevManuFacturer = devManuFacturer;
	}

	public String getAdvertisingId() 
	{
		return mAdvertisingId;
	}

	public void setAdvertisingId (String advertisingId) 
	{
		// Replaces the previous value; passing null clears it, and getAdvertisingId then returns
		// null.
		mAdvertisingId = advertisingId;
	}

	public boolean getRooted() 
	{
		// Only the exact value 1 maps to true; because setRooted writes only 0 or 1, this
		// round-trips the flag, e.g. setRooted(true) stores 1 and this returns true.
		return (mRooted == 1) ? true : false;
	}

	public void setRooted (boolean rooted) 
	{
		// Converts the flag to its stored form: true becomes 1 and false becomes 0.
		mRooted = (rooted) ? 1 : 0;
	}
	
	public String getConnectionType() 
	{
		return mConnectionType;
	}

	public void setConnectionType (String connectionType) 
	{
		mConnectionType = connectionType;
	}
	
	public String getCarrier() 
	{
		return mCarrier;
	}

	public void setCarrier (String carrier) 
	{
		mCarrier = carrier;
	}
	
	public String getNetworkType() 
	{
		return mNetworkType;
	}

	public void setNetworkType (String networkType) 
	{
		mNetworkType = networkType;
	}
	
	public String getSIMCountryISO() 
	{
		return mSIMCountryISO;
	}

	public void setSIMCountryISO (String SIMCountryISO) 
	{
		mSIMCountryISO = SIMCountryISO;
	}
	
	public String getMCC_MNC() 
	{
		return mMCC_MNC;
	}

	public void setMCC_MNC (String mcc_mmc) 
	{
		// The parameter is named mcc_mmc, but the value lands in mMCC_MNC and is what getMCC_MNC
		// returns.
		mMCC_MNC = mcc_mmc;
	}

	public String getAndroidId() 
	{
		return mAndroidId;
	}

	public void setAndroidId (String androidId) 
	{
		mAndroidId = androidId;
	}
	
	public String getApplicationVersion() 
	{
		return mApplicationVersion;
	}

	public void setApplicationVersion (String applicationVersion) 
	{
		mApplicationVersion = applicationVersion;
	}
	
	public String getVersionRelease() 
	{
		return mVersionRelease;
	}

	public void setVersionRelease (String versionRelease) 
	{
		mVersionRelease = versionRelease;
	}
	
	public String getDevice() 
	{
		return mDevice;
	}
	
	public void setDevice (String device) 
	{
		mDevice = device;
	}

	public String getProduct() 
	{
		return mProduct;
	}

	public void setProduct (String product) 
	{
		mProduct = product;
	}
	
	public String getBrand() 
	{
		return mBrand;
	}
	
	public void setBrand (String brand) 
	{
		mBrand = brand;
	}
	
	public String getDisplay() 
	{
		return mDisplay;
	}
	
	public void setDisplay (String display) 
	{
		mDisplay = display;
	}
	
	public String getHardware() 
	{
		return mHardware;
	}
	
	public void setHardware (String hardware) 
	{
		mHardware = hardware;
	}
	
	public String getId() 
	{
		return mId;
	}
	
	public void setId (String id) 
	{
		mId = id;
	}
	
	public int getScreenDPIDensity() 
	{
		// Returned as the raw int that was set; no scaling is applied between set and get.
		return mScreenDPIDensity;
	}

	public void setScreenDPIDensity (int screenDPIDensity) 
	{
		mScreenDPIDensity = screenDPIDensity;
	}

	public String getAccessibilityEnabled() {
		return mAccessibilityEnabled;
	}

	/**
	 * @param accessibilityEnabled the accessibilityEnabled to set
	 */
	public void setAccessibilityEnabled(String accessibilityEnabled) {
		// Qualifies the field with this, unlike the setters above; the effect is the same because
		// the parameter name differs from the field name.
		this.mAccessibilityEnabled = accessibilityEnabled;
	}

	/**
	 * @return the allowMocLocation
	 */
	public String getAllowMocLocation() {
		return mAllowMocLocation;
	}

	/**
	 * @param allowMocLocation the allowMocLocation to set
	 */
	public void setAllowMocLocation(String allowMocLocation) {
		this.mAllowMocLocation = allowMocLocation;
	}

	/**
	 * @return the aDBEnabled
	 */
	public String getADBEnabled() {
		return mADBEnabled;
	}

	/**
	 * @param aDBEnabled the aDBEnabled to set
	 */
	public void setADBEnabled(String aDBEnabled) {
		this.mADBEnabled = aDBEnabled;
	}

	/**
	 * @return the airplaneMode
	 */
	public String getAirplaneMode() {
		return mAirplaneMode;
	}

	/**
	 * @param airplaneMode the airplaneMode to set
	 */
	public void setAirplaneMode(String airplaneMode) {
		this.mAirplaneMode = airplaneMode;
	}

	/**
	 * @return the autoTime
	 */
	public String getAutoTime() {
		return mAutoTime;
	}

	/**
	 * @param autoTime the autoTime to set
	 */
	public void setAutoTime(String autoTime) {
		this.mAutoTime = autoTime;
	}

	/**
	 * @return the bluetoothOn
	 */
	public String getBluetoothOn() {
		return mBluetoothOn;
	}

	/**
	 * @param bluetoothOn the bluetoothOn to set
	 */
	public void setBluetoothOn(String bluetoothOn) {
		this.mBluetoothOn = bluetoothOn;
	}

	/**
	 * @return the dataRoaming
	 */
	public String getDataRoaming() {
		return mDataRoaming;
	}

	/**
	 * @param dataRoaming the dataRoaming to set
	 */
	public void setDataRoaming(String dataRoaming) {
		this.mDataRoaming = dataRoaming;
	}

	/**
	 * @return the developmentSettingsEnabled
	 */
	public String getDevelopmentSettingsEnabled() {
		return mDevelopmentSettingsEnabled;
	}

	/**
	 * @param developmentSettingsEnabled the developmentSettingsEnabled to set
	 */
	public void setDevelopmentSettingsEnabled(String developmentSettingsEnabled) {
		this.mDevelopmentSettingsEnabled = developmentSettingsEnabled;
	}

	/**
	 * @return the wifiOn
	 */
	public String getWifiOn() {
		return mWifiOn;
	}

	/**
	 * @param wifiOn the wifiOn to set
	 */
	public void setWifiOn(String wifiOn) {
		this.mWifiOn = wifiOn;
	}

	/**
	 * @return the hTTPProxy
	 */
	public String getHTTPProxy() {
		return mHTTPProxy;
	}

	/**
	 * @param HTTPProxy the hTTPProxy to set
	 */
	public void setHTTPProxy(String HTTPProxy) {
		this.mHTTPProxy = HTTPProxy;
	}

	/**
	 * @return the nomMarketApps
	 */
	public String getNomMarketApps() {
		return mNomMarketApps;
	}

	/**
	 * @param nomMarketApps the nomMarketApps to set
	 */
	public void setNomMarketApps(String nomMarketApps) {
		this.mNomMarketApps = nomMarketApps;
	}

	/**
	 * @return the uSBMassStorageEnabled
	 */
	public String getUSBMassStorageEnabled() {
		return mUSBMassStorageEnabled;
	}

	/**
	 * @param USBMassStorageEnabled the uSBMassStorageEnabled to set
	 */
	public void setUSBMassStorageEnabled(String USBMassStorageEnabled) {
		this.mUSBMassStorageEnabled = USBMassStorageEnabled;
	}

	/**
	 * @return the mUniqueDeviceId
	 */
	public String getUniqueDeviceId() {
		return mUniqueDeviceId;
	}

	/**
	 * @param uniqueDeviceId the mUniqueDeviceId to set
	 */
	public void setUniqueDeviceId(String uniqueDeviceId) {
		this.mUniqueDeviceId = uniqueDeviceId;
	}

	/**
	 * @return the mOSName
	 */
	public String getOsName() {
		return mOSName;
	}

	/**
	 * @param osName the mOSName to set
	 */
	public void setOsName(String osName) {
		this.mOSName = osName;
	}

	/**
	 * @return the mMacAdress
	 */
	public String getMacAdress() {
		return mMacAdress;
	}

	/**
	 * @param macAdress the mMacAdress to set
	 */
	public void setMacAdress(String macAdress) {
		// Stored as received, with no check on separators, case or length.
		this.mMacAdress = macAdress;
	}

	/**
	 * @return the mSerialNumber
	 */
	public String getSerialNumber() {
		return mSerialNumber;
	}

	/**
	 * @param serialNumber the mSerialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		// Last setter; the class declares no constructor, equals or toString, so instances come
		// from the default constructor and are filled field by field.
		this.mSerialNumber = serialNumber;
	}
	

}
