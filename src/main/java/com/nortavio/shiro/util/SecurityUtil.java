/*
 * Wraps Shiro's static SecurityUtils lookups so that a failure yields null instead of an
 * exception. Each getter catches any Throwable, logs the current request URI and the error
 * message, and returns null. Callers must therefore handle null for a missing security manager,
 * subject, session or principal.
 */
package com.nortavio.shiro.util;

import com.nortavio.core.lang.LoginUser;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SecurityUtil {
    private static final Logger log = LoggerFactory.getLogger(SecurityUtil.class);

    public static org.apache.shiro.mgt.SecurityManager getSecurityManager() {
        try {
            return SecurityUtils.getSecurityManager();
        } catch (Throwable e) {
            log.warn("RequestURI:{}", getRequestURI());
            log.warn(e.getMessage());
            return null;
        }
    }

    public static Subject getSubject() {
        try {
            return SecurityUtils.getSubject();
        } catch (Throwable e) {
            log.warn("RequestURI:{}", getRequestURI());
            log.warn(e.getMessage());
            return null;
        }
    }

    public static Session getSession() {
        try {
            // Shiro's getSession() creates a session when the subject has none, so this call may
            // start one.
            return SecurityUtils.getSubject().getSession();
        } catch (Throwable e) {
            log.warn("RequestURI:{}", getRequestURI());
            log.warn(e.getMessage());
            return null;
        }
    }

    public static LoginUser getPrincipal() {
        try {
            // A principal of another type fails the cast, and the resulting ClassCastException is
            // caught like any other error, so null is returned.
            return (LoginUser) SecurityUtils.getSubject().getPrincipal();
        } catch (Throwable e) {
            log.warn("RequestURI:{}", getRequestURI());
            log.warn(e.getMessage());
            return null;
        }
    }

    /**
     * Gives an empty string when no request is bound to the current thread, so the catch blocks
     * can still log outside a web request.
     */
    private static String getRequestURI() {
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // 非请求线程中没有请求上下文
        if (requestAttributes == null) {
            return "";
        }
        HttpServletRequest request = requestAttributes.getRequest();
        if (request != null) {
            return request.getRequestURI();
        }
        return "";
    }
}
