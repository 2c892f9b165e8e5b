/*
 * Wires the library into a test application the way a client would. Its Shiro config switches to
 * JwtToken when test.jwt is true, and its user service adds two fixed accounts. Its controllers
 * cover login, an anonymous page and one named mapping. The tests boot this context and drive it
 * through MockMvc or the SecurityManager.
 */
package com.nortavio;

import com.nortavio.core.lang.LoginFunc;
import com.nortavio.shiro.config.BaseShiro;
import com.nortavio.shiro.lang.JwtToken;
import com.nortavio.shiro.lang.UserData;
import com.nortavio.shiro.support.AuthRealm;
import com.nortavio.shiro.support.AuthService;
import com.nortavio.shiro.support.DefaultAuthService;
import com.nortavio.shiro.util.SecurityUtil;

import java.util.List;

import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.realm.AuthorizingRealm;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName TestApp
 * @Description 测试应用：如同应用接入本库（test.jwt=true时为JWT模式）
 */
@SpringBootApplication
public class TestApp {

  @Configuration
  public static class ShiroConfig extends BaseShiro {
    @Value("${test.jwt:false}")
    private boolean jwt;

    @Bean
    @Override
    public AuthorizingRealm authRealm() {
      AuthRealm realm = new AuthRealm();
      // The same switch as in the example configuration, keyed on test.jwt so that JwtModeTest can
      // turn it on through test properties.
      if (jwt) {
        realm.setAuthenticationTokenClass(JwtToken.class);
      }
      return realm;
    }

    @Bean
    @Override
    public AuthService authService() {
      return new TestAuthService();
    }
  }

  /** 测试替身：除无功能的guest和被锁定的locked（密码均为pw）外取自DefaultAuthService */
  public static class TestAuthService extends DefaultAuthService {
    /**
     * Public so that AuthSupportTest can read the list this service received at startup.
     */
    public List<LoginFunc> initFuns;

    @Override
    public void initFuns(List<LoginFunc> authList) {
      // Stores the reference it is handed; AuthSupportTest expects its first entry to be
      // /user/list, named user:list.
      initFuns = authList;
    }

    @Override
    public UserData getUser(String username) {
      // Every other name, admin included, comes from DefaultAuthService.
      if (!"guest".equals(username) && !"locked".equals(username)) {
        return super.getUser(username);
      }
      UserData user = new UserData();
      user.setUsername(username);
      // Stored in the same encrypted form that login produces, so password "pw" matches for both
      // accounts.
      user.setPassword(encrypt(username, "pw"));
      // locked carries AuthRealm.LOCK, so the realm rejects it as disabled. guest gets status "0"
      // and no roles, so it has no functions.
      user.setStatus("locked".equals(username) ? AuthRealm.LOCK : "0");
      return user;
    }
  }

  @RestController
  public static class TestController {
    @Autowired
    private AuthService authService;

    @PostMapping("/login")
    public String login(String username, String password, boolean rememberMe) {
      // There is no catch here, so a failed login propagates out of the handler instead of
      // producing a 401 body.
      SecurityUtil.getSubject().login(new UsernamePasswordToken(username, authService.encrypt(username, password), rememberMe));
      return "ok";
    }

    @GetMapping("/index")
    public String index() {
      return SecurityUtil.getPrincipal().getUsername();
    }

    @GetMapping("/open")
    public String open() {
      return "open";
    }
  }

  @RestController
  @RequestMapping("/user")
  public static class UserController {
    /**
     * The class prefix "/user" turns this into "/user/list"; in BaseShiroTest admin may call it
     * and guest may not.
     */
    @GetMapping(value = "/list", name = "user:list")
    public String list() {
      return "user list";
    }
  }

}
