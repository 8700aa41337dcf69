package com.norsalio.models;

public class CtaOverride {

    String cta;
    int id;

    public int getId() {
        return id;
    }

    public String getText() {
        return cta;
    }
}
