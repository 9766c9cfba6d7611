/*
 * Shows the signed-in driver's id as formatted text and as a barcode, and lets the driver copy it
 * to the clipboard. onCreate sets up the binding and toolbar, observes the view model's profile
 * data, then asks it to load the profile. Each profile emission stores the id in mDriverId and
 * redraws the text and barcode. The copy button reads mDriverId, so it does nothing until a
 * non-blank id has arrived.
 */
package com.dalveren.foody.driver.user

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import base.BaseActivity
import app.binding.DriverIdBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.common.BarCodeUtils
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.ToastUtil

/**
 * 司机id
 */
@Route(path = "/driver/driver_id")
class DriverIdActivity : BaseActivity() {

    /**
     * 驱动唯一标识id
     */
    private var mDriverId: String? = null

    /**
     * dataBind
     */
    private lateinit var mBinding: DriverIdBinding

    /**
     * The viewModels delegate ties this view model to the activity, so it survives configuration
     * changes.
     */
    private val viewModel by viewModels<UserViewModel>()

    /**
     * barcode设置到imageview中
     */
    private fun displayBarCode(driverId: String) {
        // A blank id leaves the text and the image as they were.
        if (driverId.isNotBlank()) {
            mBinding.driverIdText.text = String.format(resources.getString(R.string.driver_id), driverId)

            // 在视图布局后按其宽高生成条码
            mBinding.barCodeImage.post {
                val imageViewH = mBinding.barCodeImage.height
                val imageViewW = mBinding.barCodeImage.width
                // The bitmap is sized to the view's measured pixels; a null result leaves any
                // earlier image in place.
                val bitmap = BarCodeUtils.encodeToBitmap(driverId, imageViewW, imageViewH)
                if (bitmap != null) {
                    mBinding.barCodeImage.setImageBitmap(bitmap)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mBinding must be assigned before the observer below can call displayBarCode, which reads
        // it.
        mBinding = DriverIdBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
        val toolbar = findViewById<RobotoToolBar>(R.id.toolbar)
        adaptImmersion(toolbar, resources.getString(R.string.driver_id_title))

        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Tied to this activity's lifecycle, so updates arrive only while it is active.
        viewModel.userProfileData.observe(this) {
            mDriverId = it.id
            displayBarCode(it.id)
        }

        viewModel.loadDriverProfile()

        mBinding.copyButton.setOnClickListener {
            // Guards against clicks before the profile has loaded or when the id is blank.
            if (!mDriverId.isNullOrBlank()) {
                // The safe cast yields null if the service is not a ClipboardManager; the copy is
                // then skipped but the toast still shows.
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clipData = ClipData.newPlainText("driverId", mDriverId)
                clipboardManager?.setPrimaryClip(clipData)
                ToastUtil.showResToast(this, R.string.driver_id_copied, 0)
            }
        }
    }

}
