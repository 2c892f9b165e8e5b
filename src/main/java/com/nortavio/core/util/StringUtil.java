package com.nortavio.core.util;

import org.springframework.util.StringUtils;

/**
 * @ClassName StringUtil
 * @Description 字符串工具
 */
public class StringUtil {

  /**
   * @MethodName isNoneBlank
   * @Description 字符串非null且含有非空白字符
   */
  public static boolean isNoneBlank(String str) {
    // Null, empty and whitespace-only strings all give false.
    return StringUtils.hasText(str);
  }

}
