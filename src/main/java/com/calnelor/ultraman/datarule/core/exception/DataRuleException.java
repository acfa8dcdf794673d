/*
 * Exception type for the data-rule core that adds no state or behaviour of its own. Each
 * constructor passes its arguments unchanged, in the same order, to the matching DataCoreException
 * constructor. Callers can raise it with either a string error code or an ErrorCode value,
 * optionally adding a detail message, a cause, Params, and the suppression and stack-trace flags.
 */
package com.calnelor.ultraman.datarule.core.exception;

import com.calnelor.ultraman.datarule.exception.DataCoreException;
import com.calnelor.ultraman.datarule.exception.ErrorCode;
import com.calnelor.ultraman.datarule.exception.Params;

public class DataRuleException extends DataCoreException {

  /**
   * Takes the code alone, with no message, cause or Params.
   */
  public DataRuleException(String errorCode) {
    super(errorCode);
  }

  public DataRuleException(String errorCode, String detailMessage) {
    super(errorCode, detailMessage);
  }

  public DataRuleException(ErrorCode errorCode) {
    super(errorCode);
  }

  /**
   * The Params argument is handed to the superclass untouched, so any formatting of the message
   * with it happens there.
   */
  public DataRuleException(String errorCode, String detailMessage, Params params) {
    super(errorCode, detailMessage, params);
  }

  public DataRuleException(ErrorCode errorCode, Params params) {
    super(errorCode, params);
  }

  public DataRuleException(String errorCode, String detailMessage, Throwable throwable) {
    super(errorCode, detailMessage, throwable);
  }

  public DataRuleException(ErrorCode errorCode, Throwable throwable) {
    super(errorCode, throwable);
  }

  public DataRuleException(
      String errorCode, String detailMessage, Throwable throwable, Params params) {
    super(errorCode, detailMessage, throwable, params);
  }

  public DataRuleException(ErrorCode errorCode, Throwable throwable, Params params) {
    super(errorCode, throwable, params);
  }

  /**
   * Pairs a string code with a cause while leaving the detail message out.
   */
  public DataRuleException(String errorCode, Throwable throwable) {
    super(errorCode, throwable);
  }

  /**
   * The two booleans sit between the cause and Params and are forwarded as given, so swapping them
   * changes which flag the superclass receives.
   */
  public DataRuleException(
      String errorCode,
      String detailMessage,
      Throwable throwable,
      boolean enableSuppression,
      boolean writableStackTrace) {
    super(errorCode, detailMessage, throwable, enableSuppression, writableStackTrace);
  }

  public DataRuleException(
      String errorCode,
      String detailMessage,
      Throwable throwable,
      boolean enableSuppression,
      boolean writableStackTrace,
      Params params) {
    super(
        errorCode, detailMessage, throwable, enableSuppression, writableStackTrace, params);
  }

  public DataRuleException(
      ErrorCode errorCode,
      Throwable throwable,
      boolean enableSuppression,
      boolean writableStackTrace,
      Params params) {
    super(errorCode, throwable, enableSuppression, writableStackTrace, params);
  }
}
