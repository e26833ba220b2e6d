/*
 * Wraps a list in a Serializable holder for places that need one; the list is stored by reference
 * as given.
 */
package com.elvavia.taxi.model;

import java.io.Serializable;
import java.util.List;

public class SerializableContainerArrays<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<T> parliaments;

    public SerializableContainerArrays(List<T> parliaments) {
        this.parliaments = parliaments;
    }

    public List<T> getArrayList() {
        return parliaments;
    }

}
