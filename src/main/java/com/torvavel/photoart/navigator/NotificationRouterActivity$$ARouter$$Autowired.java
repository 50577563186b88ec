/*
 * Injects NotificationRouterActivity's two autowired fields from its launching intent. Each extra
 * missing from the intent leaves the field's current value, which acts as the default.
 */
package com.torvavel.photoart.navigator;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import app.core.EventBus;

public class NotificationRouterActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = EventBus.getInstance().getService(SerializationService.class);
        NotificationRouterActivity substitute = (NotificationRouterActivity)target;
        // Keys match the @Autowired names on the activity's fields.
        substitute.notiId = substitute.getIntent().getIntExtra("noti_id", substitute.notiId);
        substitute.notiCreateTime = substitute.getIntent().getLongExtra("noti_create_time", substitute.notiCreateTime);
    }
}
