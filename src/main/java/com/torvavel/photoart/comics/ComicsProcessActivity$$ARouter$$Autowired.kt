/*
 * When ARouter injects a ComicsProcessActivity, this sets its imageUri from the intent's
 * "extra_img_uri" Parcelable extra.
 */
package com.torvavel.photoart.comics

import android.net.Uri
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ComicsProcessActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService:SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type makes this cast throw.
        val comicsProcessActivity = target as ComicsProcessActivity
        comicsProcessActivity.imageUri = comicsProcessActivity.intent.getParcelableExtra<Uri>("extra_img_uri")
    }
}
