/*
 * Registers a Spring MessageSourceAccessor bean whose MessageSource is the ApplicationContext
 * itself, so every lookup goes through the context rather than a separately injected source.
 */
package com.nortavio.core.support;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * @ClassName MessageSourceAccessor
 * @Description 国际化消息访问（经由应用上下文，Shiro过滤器提前创建时消息源尚未就绪）
 */
@Component
public class MessageSourceAccessor extends org.springframework.context.support.MessageSourceAccessor {

  public MessageSourceAccessor(ApplicationContext applicationContext) {
    super(applicationContext);
  }

}
