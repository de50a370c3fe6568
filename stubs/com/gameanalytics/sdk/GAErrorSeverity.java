// Stand-in for the GameAnalytics SDK's error severity (analytics service, not rebuilt): GameAnalytics' severity numbers.
package com.gameanalytics.sdk;

public enum GAErrorSeverity
{
	Undefined, Debug, Info, Warning, Error, Critical;

	public static GAErrorSeverity valueOf(int severity)
	{
		GAErrorSeverity[] values = values();
		return (severity > 0 && severity < values.length) ? values[severity] : Undefined;
	}
}
