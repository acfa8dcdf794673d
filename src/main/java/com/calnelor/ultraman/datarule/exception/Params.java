/*
 * Named values for error messages, built through ParamsBuilder in insertion order. build hands
 * over the builder's own map without copying it, so later param calls on that builder also change
 * any Params already built.
 */
package com.calnelor.ultraman.datarule.exception;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 错误消息参数
 */
public class Params implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> params;

    Params(final Map<String, Object> params) {
        this.params = params;
    }

    public static ParamsBuilder builder() {
        return new ParamsBuilder();
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    public static class ParamsBuilder {
        private final Map<String, Object> params = new LinkedHashMap<>();

        ParamsBuilder() {
        }

        public ParamsBuilder param(final String name, final Object value) {
            // A repeated name replaces the value but keeps its first position.
            this.params.put(name, value);
            return this;
        }

        public Params build() {
            return new Params(this.params);
        }
    }
}
