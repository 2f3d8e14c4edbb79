package com.zentavo.sdk.net;

/**
 * Request parameter keys.
 */
public class ServiceConstants
{
	/*
	corps_id
	 */
	public static final String corpsIdKey = "corps_id";
	/**
	 * These keys are request parameter names; the server matches them exactly, so spelling must
	 * not change.
	 */
	public static final String agentIdKey = "agent_id";
	public static final String serverIdKey = "server_id";
	public static final String appidKey = "appid";


	public static final String adidKey = "adid";
	public static final String placeidKey = "placeid";
	public static final String cplaceidKey = "cplaceid";
	/**
	 * key of: android sdk version.
	 */
	public static final String androidVersionKey = "androidVersion";

	/**
	 * key of: imei.
	 */
	public static final String imeiKey = "imei";

	/**
	 * key of: ip address.
	 */
	public static final String ipAdressKey = "ipAdress";

	/**
	 * key of: cpu hz.
	 */
	public static final String cpuHzKey = "cpuHz";

	/**
	 * key of: cpu cores.
	 */
	public static final String cpuCoresKey = "cpuCores";

	/**
	 * key of: total memory.
	 */
	public static final String totalMemoryKey = "totalMemory";

	/**
	 * key of: network type.
	 */
	public static final String networkTypeKey = "networkType";

	public static final String uuidKey = "uuid";




	/**
	 * Numeric game id, unlike the string keys above.
	 */
	public static final int ppbyGameId = 17;



}
