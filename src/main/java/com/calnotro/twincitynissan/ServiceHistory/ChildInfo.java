package com.calnotro.twincitynissan.ServiceHistory;

/**
 * One child row of a service-history group: its 1-based place in the group and its text.
 */
public class ChildInfo {

    private String sequence;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
