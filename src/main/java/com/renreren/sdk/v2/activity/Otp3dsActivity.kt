/*
 * Completes a card 3-D Secure step in one of two ways: with a native OTP form, or by posting the
 * challenge to the card issuer's access control server inside a WebView. The companion start
 * method wraps the action data and message in an Otp3dsRequest and starts this screen for a
 * result. onCreate applies a theme before super.onCreate and then shows one container. In web mode
 * it loads a hidden form that submits itself. When a page under the term URL finishes loading,
 * injected JavaScript passes PaRes and MD to the HTMLOUT interface, and onPaymentResult returns
 * them as the result. Native mode returns the typed OTP, while back and cancel return error 104.
 */
package com.renreren.sdk.v2.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.collection.ArrayMap
import base.BaseActivity
import com.renreren.sdk.v2.activity.view.RenreRenActionBar
import com.renreren.sdk.v2.request.ActionData
import com.renreren.sdk.v2.data.Otp3dsRequest
import kotlin.jvm.JvmStatic
import com.dalveren.foody.driver.id.R
import renreren.launcher.PageStackHolder
import renreren.sdk.core.RenrerenLog
import app.popup2.ActivityChromeClient
import app.popup2.ActivityWebViewClient
import app.popup2.HtmlOutBridge
import web.PaymentWebCallback

class Otp3dsActivity : BaseActivity(), RenreRenActionBar.OnActionListener, PaymentWebCallback {
    private lateinit var webView: WebView
    private lateinit var otpContainer: View
    private lateinit var webViewContainer: View
    private lateinit var actionBar: RenreRenActionBar
    private lateinit var progressBar: ProgressBar
    private lateinit var tvOtpDesc: TextView
    private lateinit var edtOtp: EditText
    private lateinit var btnCancel: View
    private lateinit var btnSubmit: View

    /**
     * Lazy with a non-null cast, so a missing extra throws on first access; onCreate triggers that
     * access before super.onCreate.
     */
    val request: Otp3dsRequest by lazy { getIntent().getSerializableExtra(Launcher.EXTRA_REQUEST) as Otp3dsRequest }


    override fun getPageType(): Int {
        return R.layout.activity_otp3ds
    }

    override fun getThemeId(): Int {
        return R.color.gateway
    }

    override fun onLoadingChanged(isLoading: Boolean) = Unit

    override fun onVisibilityChanged(isVisible: Boolean) = Unit

    override fun onPageFinished(view: WebView?, url: String?) {
        RenrerenLog.log("Otp3dsActivity.onPageLoaded: $url")
        val termUrl = request.getActionData().getTermUrl()
        // Without a term URL, PaRes and MD are never extracted.
        if (TextUtils.isEmpty(termUrl)) return
        // Back on the term URL: hand PaRes and MD to the HTMLOUT bridge
        if (url!!.startsWith(termUrl!!) && view != null) {
            view.loadUrl(
                    "javascript:window.HTMLOUT.getData(document.getElementsByName('PaRes')[0].value,document.getElementsByName('MD')[0].value);"
            )
        }
    }

    /**
     * Returns the container that wraps the WebView, not the WebView itself.
     */
    override fun getWebView(): View = webViewContainer

    override fun onPaymentResult(paRes: String, md: String) {
        finishWithResult(paRes, md)
    }

    override fun isActionBarVisible(): Boolean = true

    override fun updateProgress(progress: Int) {
        progressBar.setProgress(progress)
        // The bar is hidden only at exactly 100.
        progressBar.setVisibility(if (progress == 100) View.GONE else View.VISIBLE)
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    override fun initViews() {
        webViewContainer = findViewById(R.id.webViewContainer)

        progressBar = findViewById(R.id.progressBar)
        actionBar = findViewById(R.id.actionBar)
        actionBar.setListener(this)

        webView = findViewById(R.id.webView)
        webView.setWebViewClient(ActivityWebViewClient(this))
        webView.setWebChromeClient(ActivityChromeClient(this))
        // Registers the bridge under the name HTMLOUT, which the script in onPageFinished calls as
        // window.HTMLOUT.
        webView.addJavascriptInterface(HtmlOutBridge(this), "HTMLOUT")

        val webSettings = webView.getSettings()
        webSettings.setSupportMultipleWindows(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        val usa = webSettings.getUserAgentString()
        // Appends a fixed token after the default user agent, keeping the original string first.
        webSettings.setUserAgentString("$usa BeePay/8")

        otpContainer = findViewById(R.id.otpContainer)

        btnCancel = findViewById(R.id.btnCancel)
        // Cancel goes through onBackPressed, so it returns the same error 104 result.
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        btnSubmit = findViewById(R.id.btnSubmit)
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Goes through the companion helper, which calls submitOtp.
                onSubmitClicked(this@Otp3dsActivity)
            }
        })

        tvOtpDesc = findViewById(R.id.dialogDesc)

        // An empty message keeps whatever text the layout gives the description.
        if (!TextUtils.isEmpty(request.getMessage())) {
            tvOtpDesc.setText(request.getMessage())
        }

        edtOtp = findViewById(R.id.edtOtp)
        edtOtp.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Submit is enabled only while the field has text; deleting the last character
                // disables it again.
                getSubmitButton(this@Otp3dsActivity).setEnabled((s != null) && (s.length != 0))
            }
        })
    }

    companion object Launcher {
        private const val EXTRA_REQUEST = "key_request_data"

        @JvmStatic
        fun start(
                activity: PaymentActivity,
                isNativeOtpSupported: Boolean,
                actionData: ActionData?,
                message: String
        ) {
            // Null action data returns silently, and no screen starts.
            if (actionData == null) return

            val starter = Intent(
                    activity, Otp3dsActivity::class.java
            )
            starter.putExtra(
                    EXTRA_REQUEST,
                    Otp3dsRequest(
                            isNativeOtpSupported, actionData, message
                    )
            )
            // The calling PaymentActivity receives the result in onActivityResult with request
            // code 4369.
            activity.startActivityForResult(starter, 4369)
        }

        private fun onSubmitClicked(activity: Otp3dsActivity) {
            activity.submitOtp()
        }

        /**
         * Lets the companion reach the private lateinit button, which must already be assigned by
         * initViews.
         */
        private fun getSubmitButton(activity: Otp3dsActivity): View {
            return activity.btnSubmit
        }
    }

    fun submitOtp() {
        // The OTP is returned exactly as typed, with no trimming or format check.
        val otp = edtOtp.getText().toString()
        val result = Intent()
        result.putExtra("OTP", otp)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * The error is reported through key_error_occurred = 104 under RESULT_OK, so the caller tells
     * it apart by the extras.
     */
    override fun onBackPressed() {
        val result = Intent()
        result.putExtra(
                "key_error_occurred",
                104
        )
        setResult(Activity.RESULT_OK, result)
        super.onBackPressed()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        if (request.isNativeOtpSupported()) {
            // The theme must be set before super.onCreate to affect the layout inflated there.
            setTheme(PageStackHolder.nativeOtp)
        }
        super.onCreate(savedInstanceState)
        // The containers are read after super.onCreate, so they must have been assigned during it
        // by initViews.
        if (request.isNativeOtpSupported()) {
            otpContainer.visibility = View.VISIBLE
            webViewContainer.visibility = View.GONE
        } else {
            otpContainer.visibility = View.GONE
            webViewContainer.visibility = View.VISIBLE
            val actionData = request.getActionData()
            // Keys become hidden input names; the xid is sent under the name MD.
            val bundle = ArrayMap<String, String>()
            bundle.put("PaReq", actionData.getPaReq())
            bundle.put("MD", actionData.getXid())
            bundle.put("TermUrl", actionData.getTermUrl())

            val data = buildAutoSubmitHtml(actionData.getAcsUrl(), bundle)
            // A null base URL loads the HTML as plain data; the form's onload handler posts it
            // straight to the ACS URL.
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
        }
    }

    private fun buildAutoSubmitHtml(acsUrl: String?, params: ArrayMap<String, String>): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append(
                "<html><body onload=\"document.PAEnrollForm.submit();\"><form style=\"display:none\" id=\"PAEnrollForm\" name=\"PAEnrollForm\" action=\""
        )
        // The ACS URL is HTML-escaped for the action attribute; for example, a?x=1&y=2 becomes
        // a?x=1&amp;y=2.
        stringBuilder.append(if (acsUrl != null) TextUtils.htmlEncode(acsUrl) else acsUrl)
        stringBuilder.append("\" method=\"post\"/>")
        val entries = params.entries
        for (entry in entries) {
            stringBuilder.append(buildHiddenInput(entry.key, entry.value))
        }
        stringBuilder.append("</form></body></html>")
        return stringBuilder.toString()
    }

    /**
     * A successful challenge returns both PaRes and MD under RESULT_OK.
     */
    fun finishWithResult(paRes: String, md: String) {
        val result = Intent()
        result.putExtra("PaRes", paRes)
        result.putExtra("MD", md)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun buildHiddenInput(name: String, value: String?): String {
        // Only the value is HTML-escaped, e.g. a"b becomes a&quot;b. The name fills both id and
        // name as given.
        val builder = String.format(
                "<input type=\"hidden\" id=\"%1\$s\" name=\"%2\$s\" value=\"%3\$s\"/>",
                name,
                name,
                TextUtils.htmlEncode(value)
        )
        return builder
    }

    override fun onAction() {
        // The action bar action behaves like back and returns error 104.
        onBackPressed()
    }
}
