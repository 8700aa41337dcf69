/*
 * Holds the list of error entries, each carrying an integer code.
 */
package com.norsalio.models;

import java.util.List;

public class ResponseError {

    private List<Errors> errors;

    public List<Errors> getErrors() {
        return errors;
    }
}
