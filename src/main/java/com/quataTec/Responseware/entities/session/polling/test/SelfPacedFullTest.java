/*
 * Extends the self-paced test fields with a list of response sets and a final-submission flag.
 */
package com.quataTec.Responseware.entities.session.polling.test;

import com.quataTec.Responseware.entities.session.polling.responses.Responses;

import java.util.ArrayList;

public class SelfPacedFullTest extends SelfPacedTest {
    /**
     * Stays null until setListOfResponses runs, and that method stores the given list without
     * copying it.
     */
    private ArrayList<Responses> listOfResponses;
    /**
     * Defaults to false, so a submission is marked final only after setFinalSubmit(true).
     */
    private boolean finalSubmit;

    public boolean isFinalSubmit() {
        return finalSubmit;
    }

    public void setFinalSubmit(boolean finalSubmit) {
        this.finalSubmit = finalSubmit;
    }

    public ArrayList<Responses> getListOfResponses() {
        return listOfResponses;
    }

    public void setListOfResponses(ArrayList<Responses> listOfResponses) {
        this.listOfResponses = listOfResponses;
    }
}
