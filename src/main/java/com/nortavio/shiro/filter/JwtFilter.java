/*
 * Authenticates requests from a JWT carried in a request header. Shiro calls onAccessDenied when
 * the subject is not yet allowed through. If the header is blank, the filter answers 401 at once.
 * Otherwise executeLogin rebuilds the token through createToken and logs in, and a rejected token
 * ends in onLoginFailure.
 */
package com.nortavio.shiro.filter;

import com.nortavio.core.util.SpringUtil;
import com.nortavio.core.util.StringUtil;
import com.nortavio.shiro.config.BaseShiro;
import com.nortavio.shiro.lang.JwtToken;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.web.filter.authc.AuthenticatingFilter;
import org.apache.shiro.web.util.WebUtils;

/**
 * @ClassName JwtFilter
 * @Description JWT认证过滤器：从请求头读取token登录，失败时返回401（不跳转、不建会话）
 */
public class JwtFilter extends AuthenticatingFilter {

  @Override
  protected AuthenticationToken createToken(ServletRequest request, ServletResponse response) {
    // The header name is resolved on each request from the BaseShiro.JWT_HEADER placeholder;
    // JwtModeTest sends the token in Authorization.
    String token = WebUtils.toHttp(request).getHeader(SpringUtil.getValue(BaseShiro.JWT_HEADER));
    return StringUtil.isNoneBlank(token) ? new JwtToken(token) : null;
  }

  @Override
  protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
    // Checked first because executeLogin rejects a null token with an IllegalStateException rather
    // than treating it as a failed login.
    if (createToken(request, response) == null) {
      return unauthorized(response);
    }
    return executeLogin(request, response);
  }

  @Override
  protected boolean onLoginFailure(AuthenticationToken token, AuthenticationException e,
      ServletRequest request, ServletResponse response) {
    return unauthorized(response);
  }

  private boolean unauthorized(ServletResponse response) {
    WebUtils.toHttp(response).setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    // Returning false stops the filter chain, so the controller is never reached and the response
    // carries only the status.
    return false;
  }

}
