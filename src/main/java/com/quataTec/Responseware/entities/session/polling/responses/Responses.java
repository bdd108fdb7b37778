/*
 * Holds one id paired with an ordered list of response strings, as a serializable value whose
 * equality and hash come from the id and the list contents. Each constructor gives the object its
 * own new list, copying any list or instance passed in. setResponses, by contrast, stores the
 * given list as is.
 */
package com.quataTec.Responseware.entities.session.polling.responses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Responses implements Serializable {
    private String id;
    private List<String> responses;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getResponses() {
        return responses;
    }

    public void setResponses(List<String> responses) {
        this.responses = responses;
    }

    public Responses() {
        this.responses = new ArrayList<>();
    }

    public Responses(String id) {
        this.id = id;
        this.responses = new ArrayList<>();
    }

    /**
     * The new list holds exactly this one element.
     */
    public Responses(String id, String response) {
        this.id = id;
        this.responses = new ArrayList<>();
        this.responses.add(response);
    }

    public Responses(String id, List<String> responses) {
        this.id = id;
        this.responses = new ArrayList<>(responses);
    }

    public Responses(Responses responses) {
        this.id = responses.id;
        this.responses = new ArrayList<>(responses.responses);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Responses responses = (Responses) o;
        // A match needs equal ids and equal lists in the same order, so ["A","B"] and ["B","A"]
        // under one id count as different.
        if (getId().equals(responses.getId()) &&
                this.getResponses().equals(responses.getResponses())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal instances share a hash code,
        // which the HashSet in SelfPacedResponses depends on.
        return Objects.hash(getId(), this.getResponses());
    }
}
