package com.nortavio.shiro.support;

import com.nortavio.core.lang.LoginFunc;
import com.nortavio.shiro.lang.UserData;

import java.util.List;

/**
 * @ClassName AuthService
 * @Description Shiro授权服务
 */
public interface AuthService {

  /**
   * @MethodName encrypt
   * @Description 对指定用户的密码进行加密
   */
  public String encrypt(String username, String password);

  /**
   * @MethodName initFuns
   * @Description 初始化业务功能
   */
  public void initFuns(List<LoginFunc> authList);

  /**
   * @MethodName getUser
   * @Description 获取登录用户（可以封装用户权限信息到实体）
   */
  public UserData getUser(String username);

}
