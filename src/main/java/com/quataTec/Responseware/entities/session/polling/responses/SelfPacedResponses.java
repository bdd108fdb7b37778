/*
 * Groups response sets under one version id in a hash set that starts empty, and addResponses
 * decides what happens when an equal set is added again.
 */
package com.quataTec.Responseware.entities.session.polling.responses;

import java.util.HashSet;

public class SelfPacedResponses {
    private String versionId;
    private HashSet<Responses> listOfResponses;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public HashSet<Responses> getListOfResponses() {
        return listOfResponses;
    }

    public void setListOfResponses(HashSet<Responses> listOfResponses) {
        this.listOfResponses = listOfResponses;
    }

    public SelfPacedResponses() {
        listOfResponses = new HashSet<>();
    }


    /**
     * When add returns false, an equal entry already exists, so it is removed and the new instance
     * is stored in its place. Equality covers both id and list, so entries with one id but
     * different responses are both kept.
     */
    public void addResponses(Responses responses) {
        if (!listOfResponses.add(responses)) {
            listOfResponses.remove(responses);
            listOfResponses.add(responses);
        }
    }
}
