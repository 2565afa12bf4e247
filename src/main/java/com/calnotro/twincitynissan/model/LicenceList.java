/*
 * Adds a list of DBLicence rows, rather than Licence objects, to the fields inherited from
 * StatusResponse; the list is null until it is set or deserialized.
 */
package com.calnotro.twincitynissan.model;

import com.calnotro.twincitynissan.dao.DBLicence;

import java.util.List;

public class LicenceList extends StatusResponse {

    private List<DBLicence> licence;

    public List<DBLicence> getLicence() {
        return licence;
    }

    public void setLicence(List<DBLicence> licence) {
        this.licence = licence;
    }
}
