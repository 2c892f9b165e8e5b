/*
 * Provides a built-in AuthService that recognises a single fixed account. It gives that account
 * one role holding every configured function, and hashes passwords with nested MD5.
 */
package com.nortavio.shiro.support;

import com.nortavio.core.config.AuthConfig;
import com.nortavio.core.lang.LoginFunc;
import com.nortavio.core.lang.LoginRole;
import com.nortavio.core.util.Md5Util;
import com.nortavio.shiro.lang.UserData;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName DefaultAuthService
 * @Description 默认权限服务
 */
public class DefaultAuthService implements AuthService {

  @Autowired
  private AuthConfig authConfig;
  
  /**
   * @MethodName encrypt
   * @Description 对指定用户的密码进行加密
   */
  @Override
  public String encrypt(String username, String password) {
    // The result is md5(md5(username + md5(password)) + username), so the same password gives
    // different results for different usernames.
    return Md5Util.encode(Md5Util.encode(username + Md5Util.encode(password)) + username);
  }

  /**
   * @MethodName initFuns
   * @Description 初始化业务功能
   */
  @Override
  public void initFuns(List<LoginFunc> authList) {
  }

  /**
   * @MethodName getUser
   * @Description 获取登录用户（可以封装用户权限信息到实体）
   */
  @Override
  public UserData getUser(String username) {
    if (!"admin".equals(username)) {
      // Any other name returns null, which AuthRealm turns into UnknownAccountException.
      return null;
    }
    UserData user = new UserData();
    user.setId("admin");
    user.setUsername("admin");
    // The stored password is the output of encrypt, not the raw value.
    user.setPassword(this.encrypt("admin", "admin123"));
    user.setNickname("管理员");
    List<LoginRole> roles = new ArrayList<>();
    LoginRole role = new LoginRole();
    role.setId("ROOT");
    role.setName("ROOT");
    role.setName("上帝");
    // Because the role holds the whole auth list, this account passes every perms[...] check built
    // from it.
    role.setFuncs(authConfig.getAuthList());
    roles.add(role);
    user.setRoles(roles);
    return user;
  }

}
