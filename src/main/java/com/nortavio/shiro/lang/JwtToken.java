/*
 * Wraps the raw JWT string as a Shiro token whose principal and credentials are the same string.
 * In JWT mode the configurations switch the realm to this class with setAuthenticationTokenClass.
 */
package com.nortavio.shiro.lang;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * @ClassName JwtToken
 * @Description JWT认证令牌（身份和凭证都是token字符串）
 */
public class JwtToken implements AuthenticationToken {

  private static final long serialVersionUID = 1L;

  private final String token;

  public JwtToken(String token) {
    this.token = token;
  }

  @Override
  public Object getPrincipal() {
    return token;
  }

  @Override
  public Object getCredentials() {
    return token;
  }

}
