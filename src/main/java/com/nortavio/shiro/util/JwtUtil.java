/*
 * Issues and checks HMAC-256 JSON Web Tokens that carry the logged-in user as URL-encoded JSON in
 * one claim. sign builds the token with an expiry some minutes ahead. getLoginUser reads the user
 * back from a token. verify rebuilds the same claim from a LoginUser and checks it together with
 * the signature. All three resolve the claim name through the same placeholder, so sign and verify
 * must keep the same claim name and encoding for a token to pass.
 */
package com.nortavio.shiro.util;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.nortavio.core.lang.LoginUser;
import com.nortavio.core.util.JsonUtil;
import com.nortavio.core.util.SpringUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.apache.shiro.authc.AuthenticationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JwtUtil {
    private static final Logger log = LoggerFactory.getLogger(JwtUtil.class);
    /**
     * Spring-style placeholder with a default of 30. The resolved text is parsed as whole minutes,
     * so a non-numeric value makes sign return null.
     */
    private static final String EXPIRE_TIME = "${jwt.expire:30}";
    private static final String CLAIM_NAME = "${jwt.claim:login-user}";

    /**
     * 生成签名
     *
     * @param user 用户
     * @param secret 用户的密码
     * @return 加密的token
     */
    public static String sign(LoginUser user, String secret) {
        try {
            String expireTime = SpringUtil.getValue(EXPIRE_TIME);
            String claimName = SpringUtil.getValue(CLAIM_NAME);
            Calendar calendar = Calendar.getInstance();
            // Expiry is the current time plus the configured minutes; for example, 30 gives a
            // token that is valid for half an hour after signing.
            calendar.add(Calendar.MINUTE, Integer.parseInt(expireTime));
            Algorithm algorithm = Algorithm.HMAC256(secret);
            // 附带登录用户信息
            return JWT.create()
                    .withClaim(claimName, URLEncoder.encode(user.toJson(), StandardCharsets.UTF_8.toString()))
                    .withExpiresAt(calendar.getTime())
                    .sign(algorithm);
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
            // Any failure here yields null rather than an exception, so callers must check the
            // result before using it.
            return null;
        }
    }

    /**
     * 根据token获取登陆用户信息(无需密钥)
     *
     * @param token 加密的token信息
     * @return 登陆用户信息
     */
    public static LoginUser getLoginUser(String token) {
        try {
            String claimName = SpringUtil.getValue(CLAIM_NAME);
            // JWT.decode only parses the token and checks neither the signature nor the expiry, so
            // a user read here is unchecked until verify passes on the same token.
            DecodedJWT jwt = JWT.decode(token);
            String loginUser = jwt.getClaim(claimName).asString();
            loginUser = URLDecoder.decode(loginUser, StandardCharsets.UTF_8.toString());
            return JsonUtil.toObject(loginUser, LoginUser.class);
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
            // A missing claim, malformed token or bad JSON all reach the caller as AuthenticationException.
            throw new AuthenticationException(e);
        }
    }

    /**
     * 检验Token
     *
     * @param token 加密的token
     * @param user 用户信息
     * @param password 用户登录密码
     * @return true通过，不通过时抛出AuthenticationException
     */
    public static boolean verify(String token, LoginUser user, String password) throws AuthenticationException {
        try {
            String claimName = SpringUtil.getValue(CLAIM_NAME);
            Algorithm algorithm = Algorithm.HMAC256(password);
            JWTVerifier verifier = JWT.require(algorithm)
                    .withClaim(claimName, URLEncoder.encode(user.toJson(), StandardCharsets.UTF_8.toString()))
                    .build();
            verifier.verify(token);
            return true;
        } catch (Exception e) {
            // This method never returns false: a wrong password, a changed claim or an expired
            // token all surface as AuthenticationException.
            throw new AuthenticationException(e);
        }
    }

}
