package com.hk.user.message.client;

import java.util.Map;

/**
 * 替身：代替站点消息服务的发送结果，描述一条将要发出的消息。
 */
public class MessageResult {

    private final String templateName;
    private final String phone;
    private final Map<String, String> params;

    public MessageResult(String templateName, String phone, Map<String, String> params) {
        this.templateName = templateName;
        this.phone = phone;
        this.params = params;
    }

    @Override
    public String toString() {
        return "MessageResult[template=" + templateName + ", phone=" + phone + ", params=" + params + "]";
    }
}
