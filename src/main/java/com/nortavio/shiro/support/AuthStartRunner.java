/*
 * Runs once after the application has started, handing the configured function list to
 * AuthService.initFuns with a log line before and after.
 */
package com.nortavio.shiro.support;

import com.nortavio.core.config.AuthConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * @ClassName AuthStartRunner
 * @Description 启动时初始化系统功能
 */
@Component
public class AuthStartRunner implements ApplicationRunner {

  private static final Logger log = LoggerFactory.getLogger(AuthStartRunner.class);

  @Autowired
  private AuthConfig authConfig;
  @Autowired
  private AuthService authService;

  @Async
  // 异步启动
  @Override
  public void run(ApplicationArguments applicationArguments) throws Exception {
    log.info("系统功能初始化开始");
    this.authService.initFuns(authConfig.getAuthList());
    log.info("系统功能初始化结束");
  }

}
