/*
 * Builds the Shiro web security setup from configuration, in one of two modes picked by the token
 * class of the realm a subclass supplies through authRealm(). In the form mode, URL chains use
 * authc, a session-backed security manager is used, and a cookie remember-me manager is attached.
 * In the JWT mode, a jwt filter is registered, chains use jwt, and session storage is turned off.
 * In both modes, the chain map is filled in a fixed order: static assets, then whitelist, then
 * per-function permission paths, then a final catch-all.
 */
package com.nortavio.shiro.config;

import com.nortavio.core.config.AuthConfig;
import com.nortavio.core.lang.LoginFunc;
import com.nortavio.core.util.StringUtil;
import com.nortavio.shiro.filter.JwtFilter;
import com.nortavio.shiro.lang.JwtToken;
import com.nortavio.shiro.support.AuthService;
import com.nortavio.web.support.AuthLoader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.codec.Base64;
import org.apache.shiro.crypto.AesCipherService;
import org.apache.shiro.mgt.DefaultSessionStorageEvaluator;
import org.apache.shiro.mgt.DefaultSubjectDAO;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.CookieRememberMeManager;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.servlet.SimpleCookie;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;

/**
 * @ClassName BaseShiro
 * @Description Shiro配置基类
 */
public abstract class BaseShiro {

  /**
   * These are property placeholders with a default after the colon; for example, LOGIN_URL
   * resolves to login when shiro.login.url is unset.
   */
  public static final String LOGIN_URL = "${shiro.login.url:login}";
  public static final String SUCCESS_URL = "${shiro.success.url:index}";
  public static final String UNAUTHORIZED_URL = "${shiro.unauthorized.url:/unauthorized}";
  public static final String JWT_HEADER = "${shiro.jwt.header:Authorization}";

  @Value(LOGIN_URL)
  protected String loginUrl;
  @Value(SUCCESS_URL)
  protected String successUrl;
  @Value(UNAUTHORIZED_URL)
  protected String unauthorizedUrl;
  @Value("${shiro.allow.uri:assets/**,favicon.ico}")
  protected String allowUri;

  // RememberMe相关start
  @Value("${shiro.rememberme.cookie.name:rememberme}")
  private String remembermeName;
  /**
   * The value is in seconds, since SimpleCookie.setMaxAge takes seconds: 2592000 = 30 × 86400.
   */
  @Value("${shiro.rememberme.cookie.max.age:2592000}")
  private int remembermeMaxAge;
  @Value("${shiro.rememberme.cipher.key:}")
  private String remembermeCipherKey;
  // RememberMe相关end

  @Autowired
  protected AuthConfig authConfig;
  @Autowired
  protected AuthLoader authLoader;

  @Bean(name = "shiroFilter")
  public ShiroFilterFactoryBean shiroFilter() {
    // The mode comes from the realm's configured token class, not from any request, so it is fixed
    // once the bean is built.
    if (authRealm().getAuthenticationTokenClass() == JwtToken.class) {
      return jwtTokenShiroFilter();
    }
    return defaultShiroFilter();
  }

  private ShiroFilterFactoryBean defaultShiroFilter() {
    // initShiroFilter runs authLoader.execute() here, before the whitelist and auth list are read
    // below.
    ShiroFilterFactoryBean shiroFilterFactoryBean = initShiroFilter();

    // 必须设置 SecurityManager
    shiroFilterFactoryBean.setSecurityManager(securityManager());

    // A LinkedHashMap keeps insertion order, and Shiro checks chain definitions in that order with
    // the first match winning, so the catch-all must be put last.
    Map<String, String> filterChainDefinitionMap = new LinkedHashMap<>();
    if (StringUtil.isNoneBlank(allowUri)) { // 解决资源文件拦截问题
      String[] allowUris = allowUri.split(",");
      for (String uri : allowUris) {
        filterChainDefinitionMap.put(uri, "anon");
      }
    }
    // 处理白名单
    for (String path : authConfig.getWhitelist()) {
      // Putting a key that is already present replaces its value but keeps its original position,
      // so a whitelist path also listed in allowUri stays where it first appeared.
      filterChainDefinitionMap.put(path, "anon");
    }
    // 处理权限
    for (LoginFunc fun : authConfig.getAuthList()) {
      filterChainDefinitionMap.put(fun.getPath(), "authc,perms[" + fun.getName() + "]");
    }

    // This catches every path not matched above, so anything unlisted needs an authenticated
    // subject.
    filterChainDefinitionMap.put("/**", "authc");

    shiroFilterFactoryBean.setFilterChainDefinitionMap(filterChainDefinitionMap);

    return shiroFilterFactoryBean;
  }

  private ShiroFilterFactoryBean jwtTokenShiroFilter() {
    ShiroFilterFactoryBean shiroFilterFactoryBean = initShiroFilter();

    // 必须设置 SecurityManager
    shiroFilterFactoryBean.setSecurityManager(securityManager());

    // 增加过滤器
    Map<String, Filter> filters = new HashMap<>(16);
    // This registers the filter under the name jwt, so that the chain strings below can refer to
    // it.
    filters.put("jwt", new JwtFilter());
    shiroFilterFactoryBean.setFilters(filters);

    Map<String, String> filterChainDefinitionMap = new LinkedHashMap<>();
    if (StringUtil.isNoneBlank(allowUri)) { // 解决资源文件拦截问题
      String[] allowUris = allowUri.split(",");
      for (String uri : allowUris) {
        filterChainDefinitionMap.put(uri, "anon");
      }
    }
    // 处理白名单
    for (String path : authConfig.getWhitelist()) {
      filterChainDefinitionMap.put(path, "anon");
    }
    // 处理权限
    for (LoginFunc fun : authConfig.getAuthList()) {
      // This has the same layout as the form mode, with jwt in place of authc, so each protected
      // request is authenticated by its token.
      filterChainDefinitionMap.put(fun.getPath(), "jwt,perms[" + fun.getName() + "]");
    }

    filterChainDefinitionMap.put("/**", "jwt");

    shiroFilterFactoryBean.setFilterChainDefinitionMap(filterChainDefinitionMap);

    return shiroFilterFactoryBean;
  }

  @Bean
  public org.apache.shiro.mgt.SecurityManager securityManager() {
    if (authRealm().getAuthenticationTokenClass() == JwtToken.class) {
      // In JWT mode, no remember-me manager is set.
      DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();
      securityManager.setRealm(authRealm());

      /*
       * 关闭shiro自带的session
       */
      DefaultSubjectDAO subjectDAO = new DefaultSubjectDAO();
      DefaultSessionStorageEvaluator defaultSessionStorageEvaluator = new DefaultSessionStorageEvaluator();
      // With storage disabled, the subject is not saved in a session between requests, so each
      // request must carry and verify its own token.
      defaultSessionStorageEvaluator.setSessionStorageEnabled(false);
      subjectDAO.setSessionStorageEvaluator(defaultSessionStorageEvaluator);
      securityManager.setSubjectDAO(subjectDAO);
      return securityManager;
    }

    DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();
    securityManager.setRealm(authRealm());
    // Remember-me applies only in the form mode.
    securityManager.setRememberMeManager(rememberMeManager());

    return securityManager;
  }

  @Bean
  public abstract AuthorizingRealm authRealm();

  @Bean
  public abstract AuthService authService();

  protected ShiroFilterFactoryBean initShiroFilter() {
    ShiroFilterFactoryBean shiroFilterFactoryBean = new ShiroFilterFactoryBean();

    // 设置基本地址
    shiroFilterFactoryBean.setLoginUrl(loginUrl);
    shiroFilterFactoryBean.setSuccessUrl(successUrl);
    shiroFilterFactoryBean.setUnauthorizedUrl(unauthorizedUrl);
    // The callers read authConfig's lists only after this call returns.
    authLoader.execute();
    return shiroFilterFactoryBean;
  }

  @Bean
  public SimpleCookie rememberMeCookie() {
    SimpleCookie simpleCookie = new SimpleCookie(remembermeName);
    simpleCookie.setMaxAge(remembermeMaxAge);// 默认30天
    return simpleCookie;
  }

  @Bean
  public CookieRememberMeManager rememberMeManager() {
    CookieRememberMeManager cookieRememberMeManager = new CookieRememberMeManager();
    cookieRememberMeManager.setCookie(rememberMeCookie());
    if (StringUtil.isNoneBlank(remembermeCipherKey)) {
      cookieRememberMeManager.setCipherKey(Base64.decode(remembermeCipherKey));
    } else {
      // Without a configured key, a new AES key is generated at each start, so remember-me cookies
      // from before a restart cannot be decrypted afterwards.
      cookieRememberMeManager.setCipherKey(new AesCipherService().generateNewKey().getEncoded());
    }
    return cookieRememberMeManager;
  }

}
