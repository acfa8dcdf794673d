/*
 * Node of a recursive rule tree: an inner node holds child nodes, a leaf holds field conditions,
 * and nextRelation joins the node to the sibling that follows it.
 */
package com.calnelor.ultraman.datarule.domain.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 规则节点
 */
public class RuleNodeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Boolean, so it is null when the source omits it; callers must test for null before
     * unboxing.
     */
    private Boolean isLeaf;    //是否叶子节点
    private List<RuleNodeDTO> nodes;    //子节点
    private List<FieldCondDTO> conds;    //叶子节点的字段条件
    private String nextRelation;    //与下一节点的关系

    public Boolean getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(Boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public List<RuleNodeDTO> getNodes() {
        return nodes;
    }

    public void setNodes(List<RuleNodeDTO> nodes) {
        this.nodes = nodes;
    }

    public List<FieldCondDTO> getConds() {
        return conds;
    }

    public void setConds(List<FieldCondDTO> conds) {
        this.conds = conds;
    }

    public String getNextRelation() {
        return nextRelation;
    }

    public void setNextRelation(String nextRelation) {
        this.nextRelation = nextRelation;
    }
}
