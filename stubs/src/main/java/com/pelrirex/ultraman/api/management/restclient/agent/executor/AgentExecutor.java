/*
 * Stand-in for the API management library's AgentExecutor: makes the call an AgentClient describes.
 */
package com.pelrirex.ultraman.api.management.restclient.agent.executor;

import com.pelrirex.ultraman.api.management.restclient.dto.AgentClient;

public interface AgentExecutor {

    <T> T execute(AgentClient agentClient);
}
