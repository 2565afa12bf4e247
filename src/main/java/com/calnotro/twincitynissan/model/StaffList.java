package com.calnotro.twincitynissan.model;

/**
 * The team screen's staff holder. TeamFragment only creates it, so it declares no members.
 */
public class StaffList {

}
