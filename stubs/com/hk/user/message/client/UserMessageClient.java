package com.hk.user.message.client;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 替身：代替站点的消息服务客户端（真实的消息服务在本项目中无法获得）。
 * 不发送短信或语音，只把将要发出的消息（模板名、手机号、参数）写入日志并返回描述它的结果。
 */
@Component
public class UserMessageClient {

    private static Logger logger = LoggerFactory.getLogger(UserMessageClient.class);

    public MessageResult sendPhone(String templateName, String phone, Map<String, String> params) {
        MessageResult result = new MessageResult(templateName, phone, params);
        logger.info("消息服务替身，未真实发送：{}", result);
        return result;
    }
}
