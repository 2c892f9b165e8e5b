/*
 * Converts between objects and JSON through one shared Jackson ObjectMapper. Jackson's checked
 * processing exceptions become an unchecked IllegalArgumentException that keeps the original as
 * its cause.
 */
package com.nortavio.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * @ClassName JsonUtil
 * @Description JSON工具（Jackson）
 */
public class JsonUtil {

  /**
   * Created once with default settings; a configured ObjectMapper can be shared across threads.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * @MethodName toJson
   * @Description 对象转JSON，失败时抛出IllegalArgumentException
   */
  public static String toJson(Object obj) {
    try {
      return MAPPER.writeValueAsString(obj);
    } catch (JsonProcessingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * @MethodName toObject
   * @Description JSON转对象，失败时抛出IllegalArgumentException
   */
  public static <T> T toObject(String json, Class<T> clazz) {
    try {
      return MAPPER.readValue(json, clazz);
    } catch (JsonProcessingException e) {
      throw new IllegalArgumentException(e);
    }
  }

}
