/*
 * Spring MVC controller with one handler per annotation: it serves captcha images and answers
 * captcha, phone and resubmit-token endpoints. Every handler returns void and writes straight to
 * the HttpServletResponse, mostly as JSON through ResponseTypeOutUtils. The form flow reads a
 * token from the session on GET /form, and both POST variants share record for logging and the
 * reply.
 */
package com.hk.melvovel.example;

import com.hk.melvovel.base.annotation.captcha.ImageCaptchaValidate;
import com.hk.melvovel.base.annotation.captcha.PhoneCaptchaSend;
import com.hk.melvovel.base.annotation.captcha.PhoneCaptchaValidate;
import com.hk.melvovel.base.annotation.resubmit.ResubmitReturnType;
import com.hk.melvovel.base.annotation.resubmit.ResubmitTokenGenerate;
import com.hk.melvovel.base.annotation.resubmit.ResubmitTokenValidate;
import com.hk.melvovel.base.dto.WebResult;
import com.hk.melvovel.base.service.captcha.image.ImageCaptchaService;
import com.hk.melvovel.base.service.captcha.phone.SendType;
import com.hk.melvovel.base.util.ResponseTypeOutUtils;
import com.hk.melvovel.base.util.WebDomainUtils;
import com.hk.melvovel.base.util.log.OperateLogger;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 示例：每个注解一个处理方法
 */
@Controller
public class ExampleController {

	/**
	 * Supplies captcha images for captchaImage.
	 */
	@Autowired
	private ImageCaptchaService imageCaptchaService;

	@GetMapping("/captcha/image")
	public void captchaImage(@RequestParam String captchaKey, HttpServletResponse response) throws IOException {
		// A null image means the key was rejected, so a JSON error is sent instead of a PNG.
		BufferedImage image = imageCaptchaService.grendCaptchaImage(captchaKey);
		if (image == null) {
			ResponseTypeOutUtils.renderJson(response, WebResult.error("captchaKey须为32位字母数字"));
			return;
		}
		// The content type must be set before the image bytes are written to the output stream.
		response.setContentType("image/png");
		ImageIO.write(image, "png", response.getOutputStream());
	}

	@ImageCaptchaValidate
	@PostMapping("/captcha/check")
	public void captchaCheck(HttpServletResponse response) throws IOException {
		// The body does no captcha check of its own; it only writes the success message.
		ResponseTypeOutUtils.renderJsonSuccess(response, "图形验证码正确");
	}

	/** 拦截器已输出发送结果 */
	@PhoneCaptchaSend
	@PostMapping("/phone/send")
	public void phoneSend(HttpServletResponse response) {
	}

	/** 拦截器已输出发送结果 */
	@PhoneCaptchaSend(sendType = SendType.VOICE)
	@PostMapping("/phone/voice")
	public void phoneVoice(HttpServletResponse response) {
	}

	@PhoneCaptchaValidate
	@PostMapping("/phone/check")
	public void phoneCheck(HttpServletResponse response) throws IOException {
		// As with captchaCheck, the body only writes a success message.
		ResponseTypeOutUtils.renderJsonSuccess(response, "手机验证码正确");
	}

	@ResubmitTokenGenerate
	@GetMapping("/form")
	public void form(HttpSession session, HttpServletResponse response) throws IOException {
		// Sends the session's resubmitToken attribute as the message; if the attribute is absent,
		// msg is null.
		ResponseTypeOutUtils.renderJsonSuccess(response, (String) session.getAttribute("resubmitToken"));
	}

	@ResubmitTokenValidate
	@PostMapping("/form")
	public void submit(@RequestParam(required = false) String name, HttpServletResponse response) throws IOException {
		// Both POST variants differ only in their annotation and share record for the actual work.
		record(name, response);
	}

	@ResubmitTokenValidate(resultType = ResubmitReturnType.JSON)
	@PostMapping("/form/json")
	public void submitJson(@RequestParam(required = false) String name, HttpServletResponse response) throws IOException {
		record(name, response);
	}

	@GetMapping("/resubmit")
	public void resubmit(HttpServletResponse response) throws IOException {
		// Fixed error reply for a repeated submission, returned with code ERROR (1).
		ResponseTypeOutUtils.renderJson(response, WebResult.error("请勿重复提交"));
	}

	@GetMapping("/domain")
	public void domain(HttpServletResponse response) throws IOException {
		ResponseTypeOutUtils.renderJson(response, WebDomainUtils.getwebDomain());
	}

	/**
	 * name is optional, so a missing value is logged as "提交表单：null" before the success reply.
	 */
	private void record(String name, HttpServletResponse response) throws IOException {
		OperateLogger.infoOfCreate(ExampleController.class, "example", "提交表单：" + name);
		ResponseTypeOutUtils.renderJsonSuccess(response, "提交成功");
	}

}
