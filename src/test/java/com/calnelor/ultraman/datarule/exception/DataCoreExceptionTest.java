/*
 * Checks how error messages are built: the code comes from the error code, each ${name} in the
 * message is replaced by the matching entry of Params, and placeholders with no params stay as
 * written. A cause passed in is kept as the exception's cause.
 */
package com.calnelor.ultraman.datarule.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.calnelor.ultraman.datarule.core.exception.DataRuleErrorCode;
import com.calnelor.ultraman.datarule.core.exception.DataRuleException;
import com.calnelor.ultraman.datarule.sync.exception.ClientRuleException;

import org.junit.jupiter.api.Test;

class DataCoreExceptionTest {

    @Test
    void errorCodeMessageTakesItsParams() {
        IllegalStateException cause = new IllegalStateException();
        DataRuleException e = new DataRuleException(DataRuleErrorCode.ROLE_IS_EMPTY, cause,
                Params.builder().param("username", "alice").param("id", 11L).build());
        assertEquals("CP003", e.getCode());
        // The Long 11 is written as "11"; the message has no space before "user" because the
        // template has none.
        assertEquals("The username:alice,id:11user has no role configured!", e.getMessage());
        assertSame(cause, e.getCause());
    }

    @Test
    void messageWithoutParamsStaysAsWritten() {
        // With no Params, both placeholders stay in the text.
        assertEquals("The username:${username},id:${id}user has no role configured!",
                new ClientRuleException(DataRuleErrorCode.ROLE_IS_EMPTY).getMessage());
        // A code and message template can also be given directly, without an ErrorCode.
        ClientRuleException coded = new ClientRuleException("X01", "failed for ${name}",
                Params.builder().param("name", "bo").build());
        assertEquals("X01", coded.getCode());
        assertEquals("failed for bo", coded.getMessage());
    }
}
