package com.calnotro.twincitynissan.ServiceHistory;

/**
 * The detail row of a service-history card: option1 is the heading, option2 the operation
 * descriptions and option3 the repair-order details.
 */
public class TitleChild {

    private String option1;
    private String option2;
    private String option3;

    public TitleChild(String option1, String option2, String option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }
}
