/*
 * Helpers that append a size-specific suffix to an article URL and test whether an HTTP status
 * code is in the 5xx range.
 */
package com.gallevia.framework.date;

import java.util.regex.Pattern;

/**
 * Description: 文章url工具类
 */
public class ArticleUrlUtils {

	public static String buildArticleUrl(String articleUrl) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(articleUrl);
		// The 960 and 1200 suffixes are chosen only when getNetworkType returns 1 and density is
		// exactly 2.0 or 3.0. Any other network value or density, such as 1.5, gets the 720
		// suffix.
		if (NetworkUtils.getNetworkType() == 1) {
			float density = DensityUtil.getDensity();
			if (density == 1.0f) {
				strBuilder.append(PhoneValidator.getUrl(PhoneValidator.UrlKey.URL_ARTICLE_720));  // 720
			} else if (density == 2.0f) {
				strBuilder.append(PhoneValidator.getUrl(PhoneValidator.UrlKey.URL_ARTICLE_960));  // 960
			} else if (density == 3.0f) {
				strBuilder.append(PhoneValidator.getUrl(PhoneValidator.UrlKey.URL_ARTICLE_1200));  // 1200
			} else {
				strBuilder.append(PhoneValidator.getUrl(PhoneValidator.UrlKey.URL_ARTICLE_720));  // 720
			}
		} else {
			strBuilder.append(PhoneValidator.getUrl(PhoneValidator.UrlKey.URL_ARTICLE_720));  // 720
		}
		return strBuilder.toString();
	}

	/**
	 * 是否是服务器错误
	 *
	 * @param statusCode 错误码
	 */
	public static boolean isServerError(int statusCode) {
		// Anchored three-digit match: 503 passes, while 499 and 5000 do not.
		String pattern = "^5[0-9]{2}$";
		String statusCodeStr = String.valueOf(statusCode);
		return Pattern.compile(pattern).matcher(statusCodeStr).find();
	}
}
