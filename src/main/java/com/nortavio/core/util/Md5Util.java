package com.nortavio.core.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * @ClassName Md5Util
 * @Description MD5工具
 */
public class Md5Util {

  /**
   * @MethodName encode
   * @Description UTF-8字节的MD5，32位小写十六进制
   */
  public static String encode(String str) {
    // UTF-8 is fixed so hashes match across platform charsets. A null str throws.
    return DigestUtils.md5DigestAsHex(str.getBytes(StandardCharsets.UTF_8));
  }

}
