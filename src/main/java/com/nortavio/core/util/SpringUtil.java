/*
 * Keeps the Spring Environment in a static field so code outside beans, such as JwtFilter, can
 * resolve placeholders.
 */
package com.nortavio.core.util;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * @ClassName SpringUtil
 * @Description Spring环境工具，容器启动时注入环境
 */
@Component
public class SpringUtil implements EnvironmentAware {

  private static Environment environment;

  @Override
  public void setEnvironment(Environment environment) {
    SpringUtil.environment = environment;
  }

  /**
   * @MethodName getValue
   * @Description 解析占位符，如 ${key:default}
   */
  public static String getValue(String placeholder) {
    // Precondition: Spring must already have created this bean, because until setEnvironment runs
    // the field is null. Text without placeholders comes back unchanged.
    return environment.resolvePlaceholders(placeholder);
  }

}
