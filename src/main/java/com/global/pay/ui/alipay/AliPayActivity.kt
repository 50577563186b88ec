/*
 * Shows a VIP purchase screen that loads up to two products from the server, lets the user pick
 * one, creates an order and passes the returned order string to the Alipay SDK. Setup starts in
 * observeUserInfo, which fills in the views and calls loadProducts; bindProducts fills the product
 * slots and selects the first one; a tap on the pay button goes through handlePay,
 * requestUnifiedOrder and alipayImpl. The companion keeps one static result callback, which
 * finish() calls with resultFlag and then clears. The finished flag blocks analytics reports once
 * finish has run, and pending requests and the button animation are cancelled on the way out.
 */
package com.global.pay.ui.alipay

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.alipay.sdk.app.PayTask

import com.global.pay.common.ActionEvent
import com.global.pay.common.PayHelper
import com.global.pay.common.UserVipInfoConfig
import com.global.pay.response.ResponseResult
import com.global.pay.response.SubProductItem
import com.global.pay.ui.BasePayActivity

import app.core.ActivityAliPayBinding
import app.core.AliPayChannel
import app.core.ApiClient
import app.core.CallbackRequest
import app.core.GradientSpan
import app.core.ItemProductBinding
import app.core.LoginUserInfo
import app.core.PayResult
import app.core.PayResultCallback
import app.core.ProductCache
import app.core.R
import app.core.ResultCallback
import app.core.ScreenUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 支付宝支付页面
 */
class AliPayActivity : BasePayActivity() {

    companion object {
        private var EXTRA_SOURCE = "extra_source"

        /**
         * Static, so only the most recent caller of start gets the result; because finish() clears
         * it, a later finish() call delivers nothing.
         */
        private var resultCallback: PayResultCallback? = null

        /**
         * 启动支付宝支付页面
         * @param context 上下文
         * @param source 来源标识
         * @param bs 支付结果回调
         */
        fun start(context: Context, source: String, bs: PayResultCallback?) {
            resultCallback = bs

            val intent = Intent(context, AliPayActivity::class.java)
            intent.putExtra(EXTRA_SOURCE, source)
            // A non-Activity context, such as an application context, can only start an activity
            // with FLAG_ACTIVITY_NEW_TASK; without it Android throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Both requests are kept in fields so that finish() can cancel whichever one is still in
     * flight.
     */
    private var productRequest: CallbackRequest<ResponseResult<List<SubProductItem>>>? = null
    private var payRequest: CallbackRequest<ResponseResult<String?>>? = null

    lateinit var binding : ActivityAliPayBinding

    private var selectedItemParent: ViewGroup? = null

    private var selectedItem: SubProductItem? = null

    /**
     * Becomes true only after Alipay reports success, and is the value handed to resultCallback in
     * finish().
     */
    private var resultFlag = false

    /**
     * Set in finish() and checked before every analytics report, so callbacks that arrive after
     * the screen closes send no events.
     */
    private var finished = false

    private var source = ""

    private var animatorSet: AnimatorSet? = null

    private var payButton: ViewGroup? = null

    override fun createContentView(): View {
        binding = ActivityAliPayBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun observeUserInfo() {
        super.observeUserInfo()
        // If the extra is missing, the source is reported as "unknown".
        source = intent.getStringExtra(EXTRA_SOURCE)?: "unknown"
        payButton = binding.payButton

        binding.backButton.setOnClickListener { finish() }
        binding.statusBarSpace.layoutParams.height = ScreenUtils.getStatusBarHeight(this)
        val config = UserVipInfoConfig.instance
        // Unless the stored user is named "TestUser" and is also a VIP, the username is blanked
        // and the payment channels are initialised again.
        if (!TextUtils.equals(config.loginUserInfo.username, "TestUser") || !config.loginUserInfo.isVip) {
            config.updateLoginUserInfo(config.loginUserInfo.apply {
                username = ""
            })
            PayHelper.lazyInstance.initChannels(this)
        }
        // Built first without a product, so the renewal price prefix appears only once
        // selectProduct runs.
        bindAgreementText(null)
        updateVipState(true)
        binding.payButton.setOnClickListener { handlePay() }
        showVipDesc()
        // Stays disabled until bindProducts receives at least one product, either from the network
        // or from the cache.
        payButton?.isEnabled = false
        if (!finished) PayHelper.lazyInstance.listener?.report("vip_page_show", mapOf("source" to source))
    }

    /**
     * Refreshes the labels and tip visibility but passes false, so a user-info update does not
     * reload the products.
     */
    override fun onUserInfoUpdated(userInfo: LoginUserInfo?) {
        binding.userNameText.text = userInfo?.displayName
        binding.vipStatusText.text = userInfo?.getVipStatusText(this)
        updateVipState(false)
    }

    private fun updateVipState(refreshProducts : Boolean) {
        if (PayHelper.lazyInstance.isPaid()) {
            binding.vipTipView.visibility = View.INVISIBLE
        } else {
            binding.vipTipView.visibility = View.VISIBLE
        }
        if (refreshProducts){
            loadProducts()
        }
    }

    private fun loadProducts() {
        productRequest = CallbackRequest(ApiClient.instance.payApi.productList, object :
            ResultCallback<ResponseResult<List<SubProductItem>>> {
            override fun onSuccess(body: ResponseResult<List<SubProductItem>>) {
                bindProducts(body.result)
            }

            // Falls back to the cached list and shows a toast only when there is no cache. An
            // empty cached list binds nothing, so the button stays disabled.
            override fun onFailure(errCode: Int, msg: String) {
                val cached = ProductCache.getProducts()?.result
                if (cached != null) {
                    bindProducts(cached)
                } else {
                    Toast.makeText(this@AliPayActivity, R.string.request_failed, Toast.LENGTH_SHORT).show()
                }
            }
        })
        productRequest!!.enqueue()
    }

    /**
     * Only the first two items are shown. For example, three products fill product1 and product2,
     * and the third is dropped; a null or empty list returns early and changes nothing.
     */
    private fun bindProducts(products: List<SubProductItem>?) {
        if (products.isNullOrEmpty()) return
        if (products.size >= 2) {
            bindProductView(binding.product1, products[0])
            bindProductView(binding.product2, products[1])
            binding.payButton.isEnabled = true
            startPayButtonAnimation()
        } else if (products.size == 1) {
            bindProductView(binding.product1, products[0])
            binding.payButton.isEnabled = true
            startPayButtonAnimation()
        }
    }

    private fun bindProductView(view: ViewGroup, product: SubProductItem) {
        // Cleared first so that binding again, for example after a reload, replaces the item view
        // instead of stacking a second one.
        view.removeAllViews()
        val productBinding = ItemProductBinding.inflate(layoutInflater, view, true)
        productBinding.priceText.text = product.price
        productBinding.descText.text = product.getPriceDescText(this)
        productBinding.tag.visibility = if (product.isExGratia) View.VISIBLE else View.GONE

        view.setOnClickListener { selectProduct(view, product) }
        // selectedItem is null only until the first selection, so the first product bound is
        // selected automatically and a reload keeps the current choice.
        if (selectedItem == null) selectProduct(view, product)
        view.visibility = View.VISIBLE
    }

    private fun selectProduct(view: ViewGroup, product: SubProductItem) {
        // Runs while selectedItem still holds the previous product. The old slot therefore gets
        // isSelected=false, unless the same product is tapped again, in which case it stays
        // selected.
        updateSelectedState(selectedItemParent, product)
        selectedItem = product
        selectedItemParent = view
        updateSelectedState(view, product)
        bindAgreementText(product)
    }

    private fun bindAgreementText(product: SubProductItem?) {
        val agreement = getString(R.string.vip_user_agreement)
        val privacy = getString(R.string.vip_privacy_policy)
        var fullText = getString(R.string.vip_policy_agreement, agreement, privacy)
        // For subscription products, the agreement text is wrapped in a price line showing the
        // next renewal price and cycle; a missing value becomes an empty string.
        if (product?.isSubProduct == true) {
            fullText = getString(R.string.vip_price_format,
                product.nextSubscribe?.price?:"",product.nextSubscribe?.getSubProductCycle(this)?: "", fullText)
        }
        val spannable = SpannableString(fullText)

        // The link offsets are found by searching the formatted string, so the spans follow
        // wherever the translated template places the two phrases.
        val agreementStart = fullText.indexOf(agreement)
        val privacyStart = fullText.indexOf(privacy)

        // Tapping a link only reports an analytics action.
        val clickableSpan1 : ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!finished) PayHelper.lazyInstance.listener?.reportAction(ActionEvent.ACTION_CLICK_USER_AGREEMENT)
            }

            override fun updateDrawState(paint: TextPaint) {
                paint.color = resources.getColor(R.color.link_color)
                paint.clearShadowLayer()
                paint.isUnderlineText = true
            }
        }

        val clickableSpan2 : ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!finished) PayHelper.lazyInstance.listener?.reportAction(ActionEvent.ACTION_CLICK_PRIVACY_POLICY)
            }

            override fun updateDrawState(paint: TextPaint) {
                paint.color = resources.getColor(R.color.link_color)
                paint.clearShadowLayer()
                paint.isUnderlineText = true
            }
        }

        spannable.setSpan(
            clickableSpan1,
            agreementStart,
            agreementStart + agreement.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            clickableSpan2,
            privacyStart,
            privacyStart + privacy.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // ClickableSpan gets taps only when the TextView uses LinkMovementMethod.
        binding.agreementText.movementMethod = LinkMovementMethod.getInstance()
        binding.agreementText.text = spannable
        // 延迟到布局完成后判断行数
        val agreementText = binding.agreementText
        // lineCount is valid only after layout, so the gravity check is posted to run after the
        // next layout pass.
        agreementText.post { updateTextGravity(agreementText) }
    }

    private fun updateTextGravity(textView: TextView) {
        if (textView.lineCount <= 1) {
            // 单行，居中
            textView.gravity = Gravity.CENTER
        } else {
            // 多行，左对齐
            textView.gravity = Gravity.LEFT
        }
    }

    private fun handlePay() {
        if (selectedItem == null) {
            Toast.makeText(this, R.string.select_product_first, Toast.LENGTH_SHORT).show()
            // A tap with no product selected is still reported, with select_product set to
            // "unknown".
            if (!finished) PayHelper.lazyInstance.listener?.report("pay_btn_click", mapOf("select_product" to "unknown"))
            return
        }
        if (!finished) PayHelper.lazyInstance.listener?.report("pay_btn_click", mapOf("select_product" to "p_${selectedItem!!.id}"))
        // Disabled to stop duplicate orders. It is enabled again when the order request fails or
        // when Alipay returns, whatever the outcome.
        payButton?.isEnabled = false
        requestUnifiedOrder()
    }

    private fun requestUnifiedOrder() {
        val call = ApiClient.instance.payApi.createOrder(userInfo?.userId?: "", selectedItem?.id.toString())
        val request = CallbackRequest(call, object : ResultCallback<ResponseResult<String?>> {
            override fun onSuccess(body: ResponseResult<String?>) {
                // The server's result field is the order string for Alipay; if it is null, an
                // empty string is sent.
                alipayImpl(selectedItem?.id.toString(), body.result?: "", true)
            }

            override fun onFailure(errCode: Int, msg: String) {
                Toast.makeText(this@AliPayActivity, R.string.request_failed, Toast.LENGTH_SHORT).show()
                payButton?.isEnabled = true
                // The failure reason carries the error code; for example, errCode 500 is reported
                // as "unifiedOrder_fail_500".
                if (!finished) PayHelper.lazyInstance.listener?.report("fail",
                    mapOf("pay_fail" to "unifiedOrder_fail_$errCode"))
            }
        })
        payRequest = request
        request.enqueue()
    }

    private fun alipayImpl(productId : String, order: String, showLoading: Boolean) {
        lifecycleScope.launch {
            // payV2 blocks until the Alipay flow ends, so it runs on the IO dispatcher.
            // lifecycleScope brings the result back to the main thread and is cancelled if the
            // activity is destroyed first.
            val result = withContext(Dispatchers.IO) {
                val alipay = PayTask(this@AliPayActivity)
                val result = alipay.payV2(order, showLoading)

                return@withContext PayResult(result)
            }
            // On success the flag is set, the payment is recorded, the VIP tip is refreshed
            // without reloading products and paySuccessful runs, and then the event is reported.
            if (result.isSuccess) {
                resultFlag = true
                AliPayChannel.recordPayment()
                updateVipState(false);
                paySuccessful()
                if (!finished) PayHelper.lazyInstance.listener?.report("pay_success", mapOf("select_product" to "p_$productId"), 2)
            } else {
                // The SDK's result text is appended to the error message, and the report carries
                // the resultStatus code.
                Toast.makeText(this@AliPayActivity, getString(R.string.pay_error) + result.result, Toast.LENGTH_SHORT).show()
                if (!finished) PayHelper.lazyInstance.listener?.report("fail", mapOf("pay_fail" to "pay_fail_" + result.resultStatus))
            }
            payButton?.isEnabled = true
        }
    }

    private fun updateSelectedState(view: ViewGroup?, product: SubProductItem?) {
        // A slot counts as selected exactly when its product equals the current selectedItem.
        view?.isSelected = selectedItem == product
    }

    /**
     * The callback gets false unless a payment succeeded during this screen's life.
     */
    override fun finish() {
        super.finish()
        finished = true
        resultCallback?.onResult(resultFlag)
        resultCallback = null

        productRequest?.cancel()
        payRequest?.cancel()
    }

    override fun onDestroy() {
        // The animation repeats forever, so it must be cancelled or it keeps running after the
        // activity is gone.
        animatorSet?.cancel()
        super.onDestroy()
    }

    private fun startPayButtonAnimation() {
        // The animator set is built only once; later calls reuse it.
        if (animatorSet == null && payButton != null) {
            animatorSet = AnimatorSet()

            // 创建自然的X轴缩放动画
            val scaleX = ObjectAnimator.ofFloat(payButton!!, "scaleX",
                1.0f, 1.05f, 1.0f,1.04f)

            // 创建自然的Y轴缩放动画
            val scaleY = ObjectAnimator.ofFloat(payButton!!, "scaleY",
                1.0f, 1.05f, 1.0f,1.03f)

            // 设置动画参数
            (animatorSet as AnimatorSet).duration = 1500

            // 添加重复播放
            scaleX.repeatCount = ObjectAnimator.INFINITE
            scaleY.repeatCount = ObjectAnimator.INFINITE
            // REVERSE plays each cycle backwards, so the scale returns to 1.0 smoothly instead of
            // jumping.
            scaleX.repeatMode = ValueAnimator.REVERSE
            scaleY.repeatMode = ValueAnimator.REVERSE

            // 同时播放两个动画
            (animatorSet as AnimatorSet).playTogether(scaleX, scaleY)
            (animatorSet as AnimatorSet).start()
        }

        // Every call ends here, including the first one, which has just started the set. A running
        // set is cancelled and started again, so each bindProducts call restarts the pulse from
        // the beginning.
        if (animatorSet!!.isRunning) {
            animatorSet!!.cancel()
        }
        animatorSet!!.start()
    }

    private fun showVipDesc() {
        // The title gets a horizontal gradient running from pink to purple.
        binding.vipDescTitle.text = buildVipDescText(
            getString(R.string.vip_desc_title),
            Color.parseColor("#FD548B"),
            Color.parseColor("#C843EC"), true
        )
    }

    private fun buildVipDescText(
        text: String, startColor: Int, endColor: Int,
        horizontal: Boolean
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        // The span covers the whole text, from 0 to its length, so the gradient spans the full
        // title.
        builder.setSpan(
            GradientSpan(startColor, endColor, horizontal), 0, builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return builder
    }
}
