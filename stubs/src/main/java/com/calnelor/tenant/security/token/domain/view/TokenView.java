/*
 * Stand-in for the tenant security library's TokenView: the Jackson view of a user put into a token.
 */
package com.calnelor.tenant.security.token.domain.view;

public class TokenView {
}
