/*
 * Supplies the example's realm and user service to BaseShiro. When example.jwt is true, the realm
 * is switched to accept JwtToken, the token type JwtFilter builds from the request header.
 */
package com.nortavio.example;

import com.nortavio.shiro.config.BaseShiro;
import com.nortavio.shiro.lang.JwtToken;
import com.nortavio.shiro.support.AuthRealm;
import com.nortavio.shiro.support.AuthService;
import com.nortavio.shiro.support.DefaultAuthService;

import org.apache.shiro.realm.AuthorizingRealm;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @ClassName ShiroConfig
 * @Description 示例Shiro配置，example.jwt=true时使用JWT登录
 */
@Configuration
public class ShiroConfig extends BaseShiro {

  @Value("${example.jwt:false}")
  private boolean jwt;

  @Bean
  @Override
  public AuthorizingRealm authRealm() {
    AuthRealm realm = new AuthRealm();
    // Without this switch the realm keeps whatever token class AuthRealm uses by default, and
    // header tokens would not match it.
    if (jwt) {
      realm.setAuthenticationTokenClass(JwtToken.class);
    }
    return realm;
  }

  @Bean
  @Override
  public AuthService authService() {
    return new DefaultAuthService();
  }

}
