/*
 * Lets the user confirm an image, then asks the view model to turn it into a comic and shows the
 * outcome. onCreate injects the route argument, falls back to the intent's data, and finishes at
 * once if there is still no image. It inflates the binding before initViews, which needs it. A
 * confirm tap shows the dialog and progress and hides the button. The observer on
 * changeComicsLiveData undoes all three, then opens the result screen or shows a toast.
 */
package com.torvavel.photoart.comics

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvavel.photoart.dailog.LoadingDialog
import com.smoother.slimming.eyelid.autobeauty.R
import app.core.ComicsProcessBinding
import app.core.ImageLoader
import app.core.ResultStatistics

@Route(path = "/main/comics/process")
class ComicsProcessActivity : BaseActivity() {
    lateinit var viewBinding: ComicsProcessBinding

    @JvmField
    @Autowired(name = "extra_img_uri")
    var imageUri: Uri? = null
    /**
     * The view model is kept across configuration changes, which is why shownResult lives there
     * and not in the activity.
     */
    val viewModel by lazy { ViewModelProvider(this)[ComicsProcessViewModel::class.java] }
    /**
     * Touching outside the dialog does not close it; only the result observer dismisses it.
     */
    val loadingDialog by lazy {
        LoadingDialog(this).apply {
            setCanceledOnTouchOutside(false)
            setBackEnabled(false)
        }
    }

    fun loadImage(uri: Uri?) {
        // Storing the uri means a later confirm sends the most recently loaded image.
        imageUri = uri
        ImageLoader.with(viewBinding.image)
            .load(uri)
            .placeholder(R.drawable.image_placeholder).into(viewBinding.image)
    }

    fun initToolbar() {
        findViewById<View?>(R.id.back_btn)?.setOnClickListener { finish() }
        findViewById<View?>(R.id.status_bar)
            ?.setBackgroundColor(resources.getColor(R.color.status_bar_bg_alpha))
        findViewById<TextView?>(R.id.toolbar_title)?.setText(R.string.text_confirm_image)
    }

    fun initViews() {
        initToolbar()
        viewBinding.confirmButton.setOnClickListener {
            ResultStatistics.onConfirmClick()
            val uri = imageUri
            // With no image the tap only records the statistic; nothing is shown or sent.
            if (uri != null) {
                if (!loadingDialog.isShowing) {
                    loadingDialog.show()
                }
                viewBinding.confirmButton.visibility = View.GONE
                viewBinding.progress.visibility = View.VISIBLE
                viewModel.changeComics(uri)
            }
        }
        loadImage(imageUri)
        // Observing with this activity ties delivery to its lifecycle, so results arrive only
        // while it is active.
        viewModel.changeComicsLiveData.observe(this) {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
            // 0: success, -2: conversion failed, anything else: network error
            when (it.first) {
                0 -> {
                    // The retained view model re-delivers its last value after recreation; a
                    // result already shown is not shown again.
                    if (it !== viewModel.shownResult) {
                        viewModel.shownResult = it
                        ComicsResultActivity.start(this, it.second)
                    }
                }
                -2 -> {
                    Toast.makeText(this, R.string.text_change_comics_fail, Toast.LENGTH_SHORT)
                        .show()
                }
                else -> {
                    Toast.makeText(this, R.string.text_network_error, Toast.LENGTH_SHORT).show()
                }
            }
            // The button and progress are restored for every code, including a result that was
            // already shown.
            viewBinding.confirmButton.visibility = View.VISIBLE
            viewBinding.progress.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with RESULT_OK replaces the image; a cancelled pick keeps the
        // current one.
        if ((requestCode == 0) && (resultCode == Activity.RESULT_OK)) {
            loadImage(data?.data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the null check, or the extra would never be read into
        // imageUri.
        ARouter.getInstance().inject(this)
        // Example: with no "extra_img_uri" extra but an intent data uri, that data uri is the
        // image used.
        imageUri = imageUri ?: intent.data
        if (imageUri == null) {
            finish()
            return
        }
        viewBinding = ComicsProcessBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        ResultStatistics.onPageResume()
    }

    override fun getPageName(): String {
        return "comics_proc"
    }
}
