/*
 * Describes a user's data in one of three forms: all marks the whole tenant's data, useNotIn marks
 * data as the excluded values, and otherwise data lists the values the user has.
 */
package com.calnelor.ultraman.datarule.api.usercenter.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 用户数据的智能结果：全部、不在列表中、在列表中
 */
public class ApiSmartResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean all;    //拥有租户的全部数据
    private boolean useNotIn;    //data 为不拥有的数据
    /**
     * Nothing checks T at runtime.
     */
    private List<T> data;

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public boolean isUseNotIn() {
        return useNotIn;
    }

    public void setUseNotIn(boolean useNotIn) {
        this.useNotIn = useNotIn;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
