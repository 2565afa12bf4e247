package com.calnotro.twincitynissan.model;

/**
 * Common base of the list replies (InventoryUsed, LicenceList, VehicleList). No caller reads a
 * member of its own, so it declares none.
 */
public class StatusResponse {

}
