/*
 * Holds the data-rule settings read from Spring configuration. The enable flag and the tenant
 * allow list are bound through the setters under the ultraman.datarule prefix. The gateway and
 * server fields are injected by @Value from fixed keys under that same prefix.
 */
package com.calnelor.ultraman.datarule.core.properties;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "ultraman.datarule")
public class DataRuleProperties {

  /**
   * As a primitive boolean this stays false when ultraman.datarule.enable is not set.
   */
  boolean enable;

  @Value("${ultraman.datarule.gateway.url}")
  String gatewayUrl;

  @Value("${ultraman.datarule.gateway.clientId}")
  String gatewayClientId;

  @Value("${ultraman.datarule.gateway.secret}")
  String gatewaySecret;

  @Value("${ultraman.datarule.server.url}")
  String serverUrl;

  @Value("${ultraman.datarule.server.authTpl}")
  String serverAuthTpl;

  /**
   * 数据权限启用租户编码列表
   */
  List<String> tenantAllowList;

  public boolean isEnable() {
    return enable;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public String getGatewayUrl() {
    return gatewayUrl;
  }

  public void setGatewayUrl(String gatewayUrl) {
    this.gatewayUrl = gatewayUrl;
  }

  public String getGatewayClientId() {
    return gatewayClientId;
  }

  public void setGatewayClientId(String gatewayClientId) {
    this.gatewayClientId = gatewayClientId;
  }

  public String getGatewaySecret() {
    return gatewaySecret;
  }

  public void setGatewaySecret(String gatewaySecret) {
    this.gatewaySecret = gatewaySecret;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public String getServerAuthTpl() {
    return serverAuthTpl;
  }

  public void setServerAuthTpl(String serverAuthTpl) {
    this.serverAuthTpl = serverAuthTpl;
  }

  /**
   * Returns null when no tenant list is configured, because the field has no initializer.
   */
  public List<String> getTenantAllowList() {
    return tenantAllowList;
  }

  public void setTenantAllowList(List<String> tenantAllowList) {
    this.tenantAllowList = tenantAllowList;
  }
}
