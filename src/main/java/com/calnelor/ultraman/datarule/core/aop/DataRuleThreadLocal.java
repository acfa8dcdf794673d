/*
 * One shared instance holds a per-thread flag for skipping data rules, false by default. A value
 * set on a thread stays there until it is set again.
 */
package com.calnelor.ultraman.datarule.core.aop;

/**
 * 线程级别的数据规则开关
 */
public class DataRuleThreadLocal {

    private static final DataRuleThreadLocal INSTANCE = new DataRuleThreadLocal();

    private final ThreadLocal<Boolean> skipDataRule = ThreadLocal.withInitial(() -> false);

    public static DataRuleThreadLocal getInstance() {
        return INSTANCE;
    }

    public boolean isSkipDataRule() {
        return skipDataRule.get();
    }

    /**
     * @param skip 当前线程是否跳过数据规则
     */
    public void setSkipDataRule(boolean skip) {
        skipDataRule.set(skip);
    }
}
