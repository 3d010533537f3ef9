/*
 * Shows customer-service contact details taken from the param response in ParamStore. initView
 * reads the WeChat and phone values once into fields, loads the WeChat value as an image into the
 * QR code view and writes the phone into a labelled text view. A tap on the save button hands that
 * same cached WeChat value to ContactHelper.launch.
 */
package com.dream.shortplay.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import app.auth.ContactHelper
import app.auth.ParamStore

import com.dream.shortplay.app.AppActivity
import com.dream.suikan.R

import aop.ClickTracked

import image.ImageLoader

class ContactServiceActivity : AppActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ContactServiceActivity::class.java)
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // makes Android throw, so the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Views are looked up on first access, so they must not be touched before the layout is set. A
     * missing id yields null, and the ?. calls then skip that view.
     */
    private val saveButton: AppCompatTextView? by lazy { findViewById(R.id.tv_save_button) }
    private val qrCodeView: ImageView? by lazy { findViewById(R.id.iv_qr_code) }
    private val phoneView: TextView? by lazy { findViewById(R.id.tv_phone) }
    private var contactWechat: String? = null
    private var contactPhone: String? = null
    override fun getLayoutId(): Int = R.layout.activity_contact_service

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Both values are copied once here, and a null param response leaves both null.
        contactWechat = ParamStore.getInstance().getParamResponse()?.contactServiceWechat
        contactPhone = ParamStore.getInstance().getParamResponse()?.contactServicePhone
        qrCodeView?.let {
            ImageLoader.with(this)
                .load(contactWechat)
                .into(it)
        }
        phoneView?.text = "客服电话：$contactPhone"
        // The activity is the listener, so onClick dispatches by view id.
        saveButton?.setOnClickListener(this)
    }

    override fun initData() {
    }

    @ClickTracked
    override fun onClick(view: View) {
        when (view.id) {
            // When no WeChat value was loaded, the tap does nothing.
            R.id.tv_save_button -> contactWechat?.let { ContactHelper.launch(this, it) }
        }
    }

}
