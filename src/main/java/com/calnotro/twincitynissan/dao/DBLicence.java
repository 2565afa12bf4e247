package com.calnotro.twincitynissan.dao;

/**
 * Row type of the "licence" list in model.LicenceList. Nothing reads its fields, so it has none.
 */
public class DBLicence {
}
