package com.sollerix.press.base.auth;

/**
 * Every field has a setter, but only label has a getter. All fields are null until they are set.
 */
public class Account {

    private String id;
    private String name;
    private String email;
    private String token;
    private String avatarUrl;
    private Integer count;
    private Integer priority;
    private String label;
    private String color;
    /**
     * order and version are Integer, so null means unset and is distinct from zero.
     */
    private Integer order;
    private Integer version;

    public String getLabel() {
        return label;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

}
