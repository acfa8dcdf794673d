/*
 * Stand-in for the tenant data-auth library's RuleDTO: a client rule of the tenant rule server.
 */
package com.calnelor.tenant.data.auth.dto;

public class RuleDTO {

    private Long id;

    private String name;

    private Category category;

    private Status status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
