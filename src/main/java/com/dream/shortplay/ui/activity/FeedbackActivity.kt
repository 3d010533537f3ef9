/*
 * Collects a feedback form made of a category choice, a phone number, a description and an
 * optional picked image, and posts it over HTTP. Two text watchers keep validity flags, and the
 * submit view is enabled only while both flags hold. Tapping the hint icon checks or requests
 * storage permission, then opens the gallery picker. The chosen image is previewed and copied into
 * a temp file held in selectedFile. On submit, an existing file is uploaded first and the returned
 * link is fed back into submitFeedback for the form post; otherwise the form is posted with no
 * image URL.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import toast.ToastHelper

import com.dream.base.BaseActivity
import com.dream.base.BaseDialog
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.SubmitFeedbackApi
import com.dream.shortplay.http.api.UploadFileApi
import com.dream.shortplay.http.request.HttpData
import com.dream.suikan.R

import aop.ClickTracked

import dialog.MessageDialog

import callback.HttpCallback

import image.ImageLoader

import network.EasyHttp

import com.hjq.permissions.XXPermissions

import java.io.File
import java.io.FileOutputStream

class FeedbackActivity : AppActivity() {

    companion object {
        /** 启动反馈页 */
        fun start(context: Context) {
            val intent = Intent(context, FeedbackActivity::class.java)
            // A non-Activity context has no task to launch into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK here.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Set by the phone watcher in initView and read together with isDescriptionValid to decide
     * whether the submit view is enabled.
     */
    private var isPhoneValid: Boolean = false
    private var isDescriptionValid: Boolean = false
    /**
     * Temp copy of the picked image. When it is non-null, submitFeedback uploads it before posting
     * the form, and the close icon resets it to null.
     */
    private var selectedFile: File? = null

    /**
     * Each view is looked up on first access and then cached, so reading one before the layout is
     * inflated would keep null permanently. The getters below are meant for use from initView
     * onward.
     */
    private val categoryGroupLazy: Lazy<RadioGroup?> = lazy { findViewById(R.id.rg_category) }
    private val phoneInputLazy: Lazy<EditText?> = lazy { findViewById(R.id.et_phone) }
    private val descriptionInputLazy: Lazy<EditText?> = lazy { findViewById(R.id.et_description) }
    private val closeIconLazy: Lazy<ImageView?> = lazy { findViewById(R.id.iv_close) }
    private val hintIconLazy: Lazy<ImageView?> = lazy { findViewById(R.id.iv_hint) }
    private val imagePreviewLazy: Lazy<ImageView?> = lazy { findViewById(R.id.iv_image) }
    private val submitViewLazy: Lazy<TextView?> = lazy { findViewById(R.id.tv_submit) }

    fun getDescriptionInput(): EditText? {
        return descriptionInputLazy.value
    }

    fun getPhoneInput(): EditText? {
        return phoneInputLazy.value
    }

    fun getCloseIcon(): ImageView? {
        return closeIconLazy.value
    }

    fun getHintIcon(): ImageView? {
        return hintIconLazy.value
    }

    fun getImagePreview(): ImageView? {
        return imagePreviewLazy.value
    }

    fun getCategoryGroup(): RadioGroup? {
        return categoryGroupLazy.value
    }

    /**
     * Returns the 1-based child position of the checked button, or -1 when nothing is checked. For
     * example, a checked button at child index 2 gives 3. Non-RadioButton children still count
     * toward the position.
     */
    fun getCategoryIndex(radioGroup: RadioGroup) : Int {
        val checkedId = radioGroup.checkedRadioButtonId
        if (checkedId == View.NO_ID) return -1

        for (i in 0 until radioGroup.childCount) {
            val child = radioGroup.getChildAt(i)
            if (child is RadioButton && child.id == checkedId) {
                return i + 1
            }
        }
        // Reached only when the checked id matches no RadioButton child; category 1 is reported in
        // that case.
        return 1
    }

    fun getSubmitView(): TextView? {
        return submitViewLazy.value
    }

    private fun requestStoragePermission() {
        // If access is already granted, the picker opens at once; otherwise a non-cancelable
        // dialog explains the need before asking.
        if (XXPermissions.isGranted(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            pickImage()
        } else {

            MessageDialog.Builder(this)
                .setMessage("需要访问你的相册，以便你选择图片反馈给我们")
                .setConfirm(R.string.common_web_location_permission_allow)
                .setCancel(R.string.common_web_location_permission_reject)
                .setCancelable(false)
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        // The result goes to PermissionCallback, which calls pickImage only when
                        // all requested permissions are granted.
                        XXPermissions.with(this@FeedbackActivity)
                            .permission("android.permission.READ_EXTERNAL_STORAGE")
                            .request(PermissionCallback(this@FeedbackActivity))
                    }

                    // Declining leaves the hint icon visible and selectedFile unchanged.
                    override fun onCancel(dialog: BaseDialog?) {
                    }
                })
                .show()
        }
    }

    fun pickImage() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        // Only a returned data URI is acted on. With none, the preview and selectedFile stay as
        // they were.
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                data?.data?.let { uri ->
                    // 设置预览图
                    ImageLoader.with(this@FeedbackActivity)
                        .load(uri)
                        .into(getImagePreview()!!)

                    // Shows the preview and close icon and hides the hint icon, the reverse of the
                    // iv_close branch in onClick.
                    getImagePreview()?.visibility = View.VISIBLE
                    getCloseIcon()?.visibility = View.VISIBLE
                    getHintIcon()?.visibility = View.GONE

                    // 将所选图片复制为临时文件
                    selectedFile = copyUriToTempFile(uri)
                }
            }
        })
    }

    /**
     * Works in two passes. A first call with checkFile true and a selected file only uploads the
     * file. When the upload succeeds, it calls itself with the link and checkFile false, so the
     * second pass posts the form. If the upload result is not a success, no form is posted.
     */
    private fun submitFeedback(imageUrl: String?, checkFile : Boolean = true) {
        if (checkFile && selectedFile != null) {
            EasyHttp.post(this).api(UploadFileApi().apply { setFile(selectedFile) }).request(object :
                HttpCallback<HttpData<UploadFileApi.Response>>(this) {
                override fun onSucceed(result: HttpData<UploadFileApi.Response>?) {
                    if (result != null) {
                        if (result.isSuccess()) {
                            val response = result.getData()
                            // Passing false ends the recursion so the same file is not uploaded
                            // twice.
                            submitFeedback(response?.link.toString(), false)
                        }
                    }
                }
            })
        } else {

            // 提交其他字段
            EasyHttp.post(this).api(
                SubmitFeedbackApi().apply {
                    // The category is sent as the 1-based position from getCategoryIndex; phone
                    // and description are sent as typed.
                    setCategory(getCategoryIndex(getCategoryGroup()!!))
                    setPhone(getPhoneInput()?.text.toString())
                    setDescription(getDescriptionInput()?.text.toString())
                    setImageUrl(imageUrl)
                }
            ).request(object : HttpCallback<HttpData<SubmitFeedbackApi.Response>?>(this) {
                override fun onSucceed(result: HttpData<SubmitFeedbackApi.Response>?) {
                    if (result != null) {
                        if (result.isSuccess()) {
                            ToastHelper.show("提交成功")
                            // The one-second delay lets the success toast show before the page
                            // closes.
                            postDelayed({ finish() }, 1000L)
                        }
                    }
                }
            })
        }
    }

    /**
     * Streams the content URI into a new .jpg temp file in the external cache dir, and `use`
     * closes both streams. The result is null when the stream can't be opened or any exception is
     * thrown.
     */
    private fun copyUriToTempFile(uri: Uri): File? {
        return try {
            val inputStream = contentResolver.openInputStream(uri) ?: return null
            inputStream.use {
                val file = File.createTempFile("selected_image_", ".jpg", externalCacheDir)
                FileOutputStream(file).use { inputStream.copyTo(it) }
                file
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        // Pre-selects a category so getCategoryIndex normally finds a checked button.
        getCategoryGroup()?.check(R.id.radio_button_1)

        // 初始禁用按钮
        getSubmitView()?.isEnabled = false
        // 设置点击监听
        getSubmitView()?.setOnClickListener(this)
        getCloseIcon()?.setOnClickListener(this)
        getHintIcon()?.setOnClickListener(this)
        getImagePreview()?.setOnClickListener(this)

        // 手机号验证（11位）
        getPhoneInput()?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Only exactly 11 characters passes; 10 or 12 characters leaves the flag
                    // false.
                    isPhoneValid = s.length == 11
                }
                // Both watchers recompute from the shared flags, so editing either field can
                // enable or disable submit.
                getSubmitView()?.isEnabled = isPhoneValid && isDescriptionValid
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 反馈描述需超过10字
        getDescriptionInput()?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // More than 10 characters is required: 10 characters fails and 11 passes.
                    isDescriptionValid = s.length > 10
                }
                getSubmitView()?.isEnabled = isPhoneValid && isDescriptionValid
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun initData() {

    }

    @ClickTracked
    override fun onClick(view: View) {
        // The base handling runs before the id dispatch below.
        super.onClick(view)
        when (view.id) {
            R.id.tv_submit -> {
                submitFeedback(null, true)
            }

            R.id.iv_close -> {
                getHintIcon()?.visibility = View.VISIBLE
                getCloseIcon()?.visibility = View.GONE
                getImagePreview()?.visibility = View.GONE
                // With the file cleared, the next submit skips the upload and sends no image URL.
                selectedFile = null
            }

            R.id.iv_hint -> {
                requestStoragePermission()
            }
        }
    }
}
