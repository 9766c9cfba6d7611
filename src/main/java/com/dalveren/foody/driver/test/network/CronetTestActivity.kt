/*
 * A debug screen that shows whether Cronet and HttpDNS are active, the current remote configs, the
 * HttpDNS cache held in an MMKV store and the server config held in a shared-preferences file.
 * Stored cache and server strings pass through decryptConfig, are parsed as JSON and are
 * pretty-printed. The tester picks a Cronet test mode and several toggles, which are written at
 * once to preference-backed properties in the companion object. Most of those controls show a
 * restart toast, and the restart button kills the process.
 */
package com.dalveren.foody.driver.test.network

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.Toast
import app.binding.ActivityTestDnsOptBinding
import app.config.holder.ConfigHolder
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.android.httpdns.HttpDnsManager
import com.dalveren.android.safemode.ProcessKiller
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.apm.base.gson.safelyToJsonObj
import com.dalveren.apm.base.gson.toPrintJson
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.tencent.mmkv.MMKV
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sp.BooleanSpDelegate
import sp.IntSpDelegate
import base.BaseActivity

class CronetTestActivity: BaseActivity() {
    private lateinit var binding: ActivityTestDnsOptBinding
    /**
     * Its keys are listed again on every call to getAllConfigsJson, so the cache view reflects
     * whatever the store holds at that moment.
     */
    private val mmkv = MMKV.mmkvWithID("HttpDNS", 2)
    /**
     * Resolved on the first getCronetService call and may be null, so every use is null-safe and
     * falls back to OFF or an empty JSON object.
     */
    private val cronetService = fastLazy { SpearServiceLoader.getService(ICronetService::class.java) }

    // key of the XOR obfuscation applied to the stored configs
    private val xorKey = byteArrayOf(0x00, 0x00, 0x00, 0x00)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestDnsOptBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        //显示cronet状态
        val cronetInited = getCronetService()?.cronetInited() ?: false
        // A null service counts as not initialised.
        binding.cronetStatusValue.text = if (cronetInited) "ON" else "OFF"
        binding.cronetStatusValue.setTextColor(if (getCronetService()?.cronetInited() == true) resources.getColor(R.color.green) else resources.getColor(R.color.red))

        //显示httpdns状态
        val httpDnsManager = HttpDnsManager
        binding.httpDnsMode.text = if (!httpDnsManager.isEnabled()) "OFF" else "ON"
        binding.httpDnsMode.setTextColor(if (httpDnsManager.isEnabled()) resources.getColor(R.color.green) else resources.getColor(R.color.red))

        //显示当前的配置
        val driverRemoteConfigs = JsonObject().apply {
            addProperty("httpdns_grayscale", ConfigHolder.getInstance().appConfigManager.appGlobalConfig.httpDNSGrayscale)
            add("cronet", getCronetService()?.getCurrentCronetConfigs()?.safelyToJsonObj() ?: JsonObject())
        }
        binding.driverRemoteConfigs.text = driverRemoteConfigs.toPrintJson()
        //显示当前域名缓存信息
        binding.tvDnsCacheConfigs.text = getAllConfigsJson()
        //显示当前服务端配置
        binding.tvDnsServerConfigs.text = getServerConfigText()

        binding.btnRefreshDnsConfig.setOnClickListener {
            onRefreshDnsClick(it)
        }
        binding.toHttpLogView.setOnClickListener {
            onDebugLogsClick(it)
        }

        binding.btnRefreshDnsCache.setOnClickListener {
            onRefreshCacheClick(it)
        }

        // Maps the stored mode to its radio button; a stored value outside 0..3 leaves no button
        // checked.
        when(cronetTestConfig) {
            0 -> binding.cronetDebugClose.isChecked = true
            1 -> binding.forceCloseCronet.isChecked = true
            2 -> binding.cronetOnly.isChecked = true
            3 -> binding.cronetAndH3.isChecked = true
        }

        // Listeners are attached only after the saved states are restored, so restoring them does
        // not rewrite the preferences or show toasts.
        binding.rgCronetTestMode.setOnCheckedChangeListener(::onRouteGroupChecked)
        binding.forceDnsOn.isChecked = httpDNSTestConfig
        binding.openCronetLog.isChecked = openDebugLogs
        binding.openHttpRequestLogs.isChecked = openHttpLogs
        binding.forceDnsOn.setOnCheckedChangeListener(::onHttpDnsCheckedChanged)
        binding.openCronetLog.setOnCheckedChangeListener(::onDebugLogsCheckedChanged)
        binding.openHttpRequestLogs.setOnCheckedChangeListener(::onHttpLogsCheckedChanged)
        binding.restart.setOnClickListener(::onKillProcessClick)
    }

    /**
     * Base64-decodes the text, then XORs byte i with xorKey[i % xorKey.size], so the key repeats
     * every four bytes; for example, byte 5 uses key byte 1. The bytes are turned into text with
     * the platform default charset. On any failure, such as invalid Base64, the input is returned
     * unchanged, so a plain stored string is still displayed.
     */
    private fun decryptConfig(text: String): String {
        return try {
            val data = Base64.decode(text, Base64.DEFAULT)
            for (i in data.indices) {
                data[i] = (data[i].toInt() xor xorKey[i % xorKey.size].toInt()).toByte()
            }
            String(data)
        }catch (error: Throwable) {
            text
        }
    }

    /**
     * Each MMKV key becomes one property. When decoding or parsing yields null, the key is still
     * added, and Gson records it as JSON null. A null key array is treated as empty.
     */
    private fun getAllConfigsJson(): String = JsonObject().apply {
        for (key in mmkv.allKeys() ?: emptyArray()) {
            val value = mmkv.getString(key, "")
            val newValue = value?.let { decryptConfig(it) }?.safelyToJsonObj()
            add(key, newValue)
        }
    }.toPrintJson()


    /**
     * The server text is read again after a fixed 2000 ms rather than when the refresh completes,
     * so a slower refresh leaves the old config showing until the next click.
     */
    private fun onRefreshDnsClick(v: View) {
        HttpDnsManager.refreshDnsConfig(true)
        ToastUtil.makeToast(this, "Refreshing DNS server configs..", Toast.LENGTH_SHORT).show()
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            delay(2000)
            binding.tvDnsServerConfigs.text = getServerConfigText()
        }
    }

    /**
     * Only re-reads the local MMKV store and does not trigger any network resolution.
     */
    private fun onRefreshCacheClick(v: View) {
        ToastUtil.makeToast(this, "Refreshing dns resolving caches", Toast.LENGTH_SHORT).show()
        binding.tvDnsCacheConfigs.text = getAllConfigsJson()
    }

    private fun onRouteGroupChecked(group: RadioGroup, checkedId: Int) {
        // Any unrecognised id falls back to 0, the same mode as cronetDebugClose.
        val selection = when(checkedId) {
            binding.cronetDebugClose.id -> 0
            binding.forceCloseCronet.id -> 1
            binding.cronetOnly.id -> 2
            binding.cronetAndH3.id -> 3
            else ->  0
        }
        ToastUtil.makeToast(this, "Restart to take effect", Toast.LENGTH_SHORT).show()
        CronetTestActivity.cronetTestConfig = selection
    }

    private fun onHttpDnsCheckedChanged(view: CompoundButton, checked: Boolean) {
        CronetTestActivity.httpDNSTestConfig = checked
        ToastUtil.makeToast(this, "Restart to take effect", Toast.LENGTH_SHORT).show()
    }

    private fun onDebugLogsCheckedChanged(view: CompoundButton, checked: Boolean) {
        CronetTestActivity.openDebugLogs = checked
        ToastUtil.makeToast(this, "Restart to take effect", Toast.LENGTH_SHORT).show()
    }

    private fun onHttpLogsCheckedChanged(view: CompoundButton, checked: Boolean) {
        // Unlike the other toggles, this one shows no restart toast.
        openHttpLogs = checked
    }

    private fun onDebugLogsClick(v: View) {
        startActivity(Intent(this, HttpDebugLogsActivity::class.java))
    }

    private fun onKillProcessClick(v: View) {
        // Ends the process so that settings marked as needing a restart can take effect.
        ProcessKiller.killProcess()
    }



    /**
     * Each property reads and writes the CRONET_TEST_CONFIG preferences through its delegate.
     * Because they live in the companion, other code can read them without an activity instance.
     */
    companion object {
        var cronetTestConfig by IntSpDelegate("CRONET_TEST_CONFIG", "CRONET_TEST_MODE", 0)
        var httpDNSTestConfig by BooleanSpDelegate("CRONET_TEST_CONFIG", "HTTPDNS_ENABLE", false)
        var openDebugLogs by BooleanSpDelegate("CRONET_TEST_CONFIG", "DEBUG_LOG_ENABLE", false)
        var openHttpLogs by BooleanSpDelegate("CRONET_TEST_CONFIG", "DEBUG_HTTP_LOGS", false)

        /**
         * Opened once on first use and shared by every instance of this activity.
         */
        private val serverConfigSp = fastLazy {
            AppContextHolder.getContext()
            SafelySpManager.getSafelySp("httpdns_sdk_pref", 0)
        }

        private fun getServerSp() = serverConfigSp.value
    }

    /**
     * Reads server_config_v2, decodes it and pretty-prints it, and shows an empty text whenever
     * any step in the chain yields null.
     */
    private fun getServerConfigText(): String = getServerSp()?.getString("server_config_v2", "")?.let { decryptConfig(it) }?.safelyToJsonObj()?.toPrintJson() ?: ""

    private fun getCronetService() = cronetService.value
}
