package com.calnotro.twincitynissan.model;

/**
 * One staff entry as a type for TeamFragment's lists. No caller reads a member, so it declares
 * none.
 */
public class Staffs {

}
