/*
 * Holds the anonymous-access whitelist read from auth.whitelist and the mutable list of business
 * functions that AuthLoader refills.
 */
package com.nortavio.core.config;

import com.nortavio.core.lang.LoginFunc;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @ClassName AuthConfig
 * @Description 权限配置：白名单和业务功能列表
 */
@Component
public class AuthConfig {

  // 匿名访问的ant路径，逗号分隔
  @Value("${auth.whitelist:}")
  private List<String> whitelist;

  // 业务功能，由AuthLoader加载
  private final List<LoginFunc> authList = new ArrayList<>();

  public List<String> getWhitelist() {
    return whitelist;
  }

  /**
   * Returns the live list, not a copy; AuthLoader clears it and appends to it directly.
   */
  public List<LoginFunc> getAuthList() {
    return authList;
  }

}
