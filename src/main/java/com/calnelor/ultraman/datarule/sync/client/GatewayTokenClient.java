/*
 * Logs in to a gateway with a configured clientId and secret and caches the returned token for 15
 * minutes. Callers use getToken, which reads the shared Token holder without locking. Only when
 * that token is empty or expired does it lock the client, check again and call
 * queryTokenFromGateway. That method posts the credentials as JSON, requires HTTP 200 and a reply
 * code of "1", and returns the reply's data field for getToken to store with its expiry.
 */
package com.calnelor.ultraman.datarule.sync.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * 从gateway上获取token
 */
@Component
@ConditionalOnProperty(name= "ultraman.datarule.enable", matchIfMissing = true)
public class GatewayTokenClient {

    private static final Logger log = LoggerFactory.getLogger(GatewayTokenClient.class);

    private String gateWayUrl;

    private String clientId;

    private String secret;

    /**
     * Single cache shared by every thread using this bean; its fields are volatile so the unlocked
     * read in getToken sees writes made under the lock.
     */
    private final Token token = new Token();
    private final RestTemplate restTemplate;

    /**
     * hasText rejects null, empty and whitespace-only values, so a missing clientId or secret
     * throws IllegalArgumentException and the bean is not created; the url is taken as given.
     */
    @Autowired
    public GatewayTokenClient(@Value("${ultraman.datarule.gateway.url:https://gateway.example}") String gateWayUrl,
                              @Value("${ultraman.datarule.gateway.clientId:CLIENT_ID_PLACEHOLDER}")String clientId,
                              @Value("${ultraman.datarule.gateway.secret:SECRET_PLACEHOLDER}") String secret,
                              RestTemplate restTemplate
                              ){
        if (StringUtils.hasText(clientId) && StringUtils.hasText(secret)) {
            this.gateWayUrl = gateWayUrl;
            this.clientId = clientId;
            this.secret = secret;
            this.restTemplate = restTemplate;
        } else {
            throw new IllegalArgumentException("网关秘钥不能为空, 请确认clientId跟secret已配置!");
        }
    }


    public final String GET_TOKEN_PATH="/api/client/login";

    public String getToken(){
        if (!token.hasToken()){
            // Only threads that find no valid token take the lock; the recheck inside lets the
            // first of them fetch while the rest reuse its result.
            synchronized (this){
                // double check
                if (!token.hasToken()){
                    String tokenStr = queryTokenFromGateway();
                    token.setToken(tokenStr);
                    // 超时时间15分钟
                    token.setExpireTime(DateTime.now().plusMinutes(15).getMillis());
                }
            }
        }
        // If the fetch throws, the exception reaches the caller and the cached token is left
        // unchanged, so the next call tries again.
        return token.getToken();
    }

    @SuppressWarnings("all")
    private String queryTokenFromGateway(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientId", clientId);
            jsonObject.put("secret", secret);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<JSONObject> httpEntity = new HttpEntity<>(jsonObject, headers);
            ResponseEntity<String> resp = restTemplate.exchange(gateWayUrl + GET_TOKEN_PATH, HttpMethod.POST, httpEntity, String.class);
            log.info("调用网关获取token, url = {}, clientId = {}, statusCode = {}", gateWayUrl + GET_TOKEN_PATH, clientId, resp.getStatusCode());
            if (resp.getStatusCode() != HttpStatus.OK){
                throw new RuntimeException("调用网关获取token失败, msg = " + resp.getBody());
            }

            JSONObject body = JSON.parseObject(resp.getBody());
            TokenBody tokenBody = body.toJavaObject(TokenBody.class);
            if (isFail(tokenBody)){
                throw new RuntimeException("调用网关获取token失败, msg = " + resp.getBody());
            }
            return tokenBody.getData();

        } catch (Exception e){
            log.error("调用网关失败", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Success means the code equals the string "1"; a missing code, or for example "0", counts as
     * failure, while {code:"1", data:"abc"} yields the token abc.
     */
    private boolean isFail(TokenBody tokenBody){
        return !"1".equals(tokenBody.getCode());
    }


    /**
     * {code=1, message=..., data=token}
     */
    public static class TokenBody{
        private String code;
        private String message;
        private String data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "TokenBody{" +
                    "code='" + code + '\'' +
                    ", message='" + message + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }
    }




    class Token{

        private volatile String token;
        /** 过期时间 毫秒数 */
        private volatile long expireTime;

        Token(){
        }


        String getToken() {
            return token;
        }

        void setToken(String token) {
            this.token = token;
        }

        void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        /**
         * A fresh Token has a null token and expireTime 0, so it reports no token until both are
         * set, and reports none again once the expiry passes.
         */
        boolean hasToken(){
            return StringUtils.hasText(token) && System.currentTimeMillis() < expireTime;

        }
    }


}
