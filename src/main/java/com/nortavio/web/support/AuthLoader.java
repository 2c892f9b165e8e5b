/*
 * Rebuilds AuthConfig's function list by scanning bean types for controller classes and reading
 * their request mappings. Each public handler method whose mapping carries a non-blank name is
 * taken. Every pairing of a class-level path with a method-level path becomes one LoginFunc with
 * that name.
 */
package com.nortavio.web.support;

import com.nortavio.core.config.AuthConfig;
import com.nortavio.core.lang.LoginFunc;
import com.nortavio.core.util.StringUtil;

import java.lang.reflect.Method;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Controller;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @ClassName AuthLoader
 * @Description 从控制器的带名称的请求映射加载业务功能
 */
@Component
public class AuthLoader {

  @Autowired
  private ApplicationContext applicationContext;
  @Autowired
  private AuthConfig authConfig;

  /**
   * @MethodName execute
   * @Description 加载业务功能到AuthConfig（读取Bean类型，此时处理器映射尚不可用）
   */
  public void execute() {
    // Clearing first makes a repeated run replace the entries rather than duplicate them.
    authConfig.getAuthList().clear();
    for (String beanName : applicationContext.getBeanDefinitionNames()) {
      // Passing false avoids initializing FactoryBeans just to learn their type; a type that
      // cannot be determined comes back null and is skipped.
      Class<?> type = applicationContext.getType(beanName, false);
      // The merged-annotation lookup also matches @RestController, which carries @Controller.
      if (type == null || !AnnotatedElementUtils.hasAnnotation(type, Controller.class)) {
        continue;
      }
      // Unwraps a generated proxy subclass, so getMethods and the mapping lookups see the class as
      // declared.
      type = ClassUtils.getUserClass(type);
      RequestMapping typeMapping = AnnotatedElementUtils.findMergedAnnotation(type, RequestMapping.class);
      // A missing class mapping, or one without paths, acts as a single empty prefix so that the
      // method paths are still added.
      String[] prefixes = typeMapping == null || typeMapping.path().length == 0 ? new String[] {""} : typeMapping.path();
      for (Method method : type.getMethods()) {
        // The merged lookup presents @GetMapping and similar annotations as RequestMapping, with
        // their name and path.
        RequestMapping mapping = AnnotatedElementUtils.findMergedAnnotation(method, RequestMapping.class);
        // Mappings without a name are not permissions and produce no entry.
        if (mapping == null || !StringUtil.isNoneBlank(mapping.name())) {
          continue;
        }
        // Example: UserController, with prefix "/user" and path "/list", yields one entry
        // "/user/list" named "user:list".
        String[] paths = mapping.path().length == 0 ? new String[] {""} : mapping.path();
        for (String prefix : prefixes) {
          for (String path : paths) {
            LoginFunc func = new LoginFunc();
            func.setPath(join(prefix, path));
            func.setName(mapping.name());
            authConfig.getAuthList().add(func);
          }
        }
      }
    }
  }

  private static String join(String prefix, String path) {
    // Traces: ("user", "list") gives "/user/list"; ("", "list") gives "/list"; ("/user", "") gives
    // "/user".
    String full = prefix.startsWith("/") || prefix.isEmpty() ? prefix : "/" + prefix;
    if (!path.isEmpty() && !path.startsWith("/")) {
      full += "/";
    }
    return full + path;
  }

}
