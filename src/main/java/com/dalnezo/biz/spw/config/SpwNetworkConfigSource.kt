/*
 * Supplies network security settings from remote config. The intercept hosts and the server
 * certificate config are read as JSON strings, under a config name chosen by the host app type.
 * The app certificate config is always null. The ConfigReader is fetched from ProxyRegistry on
 * first use and reused after that.
 */
package com.dalnezo.biz.spw.config

import android.content.Context
import android.util.Log
import app.log5.SppLog
import app.proxy.ProxyRegistry
import com.google.gson.reflect.TypeToken
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.constant.HostAppType
import com.ixbevo.basesdk.util.fromJson
import netconfig.AppCertConfig
import netconfig.ConfigSource
import netconfig.InterceptHostConfig
import netconfig.ServerCertConfig
import sdkapi.ConfigReader

/**
 * SDK 网络相关配置
 */
class SpwNetworkConfigSource(private val context: Context) : ConfigSource {

	companion object {
		private const val TAG = "SpwNetworkConfigSource"
	}

	private val configLazy: Lazy<ConfigReader> = lazy {
		// Logs with a Throwable so that the stack trace of the first access is recorded.
		Log.w("SppProxy", "inject ${ConfigReader::class.java}", Throwable())
		ProxyRegistry.getProxy(ConfigReader::class.java)
	}
	private val configService: ConfigReader
		get() {
			return configLazy.value
		}

	// 按宿主 App 类型取配置名
	private val configName: String
		get() {
			// Any other host type gets an empty config name.
			return when (SdkEnv.hostAppType) {
				HostAppType.PARTNER -> "sppsdkpartner_network_config"
				HostAppType.SHOPEE -> "sppsdkshopee_network_config"
				HostAppType.SHOPEE_PAY -> "sppsdkshopeepay_network_config"
				else -> ""
			}
		}

	/**
	 * SDK 拦截 host
	 */
	override fun getInterceptHostConfig(): InterceptHostConfig? {
		val configString: String? =
			configService.getStringConfig(configName, "security_hosts", null)
		SppLog.info(TAG, "[getInterceptorHosts] config --> $configString")
		if (configString == null) {
			return null
		}

		val hosts: MutableList<String> = mutableListOf()
		// If parsing gives null, hosts stays empty.
		val list: List<String>? = configString.fromJson(InterceptorHostsType().type)
		if (list != null) {
			hosts.addAll(list)
		}

		// A missing key and an empty JSON array both yield null; for example, "[]" returns null.
		if (hosts.isEmpty()) {
			SppLog.info(TAG, "[getInterceptorHosts] 配置为空数组 --> $configString")
			return null
		} else {
			SppLog.info(TAG, "[getInterceptorHosts] 配置为 --> $hosts")
		}

		return InterceptHostConfig(hosts)
	}

	/**
	 * This subclass is needed because Gson reads the List<String> element type from the superclass
	 * at runtime.
	 */
	class InterceptorHostsType : TypeToken<List<String>>()


	/**
	 * 服务端证书配置
	 */
	override fun getServerCertConfig(): ServerCertConfig? {
		val configString = configService.getStringConfig(configName, "server_cert_config", null)
		SppLog.info(TAG, "[getServerCertConfig] configString --> $configString")
		if (configString == null) return null

		/**
		 * Parses the whole string straight into ServerCertConfig and returns it without further
		 * checks.
		 */
		val serverCertConfig = configString.fromJson<ServerCertConfig>(ServerCertConfig::class.java)
		SppLog.info(TAG, "[getServerCertConfig] serverConfig Modle --> $serverCertConfig")
		return serverCertConfig
	}

	/**
	 * 客户端证书配置
	 */
	override fun getAppCertConfig(): AppCertConfig? {
		SppLog.info(TAG, "[getAppCertConfig] config --> ")
		return null
	}

}
