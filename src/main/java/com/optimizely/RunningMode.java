/*
 * Lists the SDK's three running modes; toString returns each mode's display name, such as "Edit".
 */
package com.optimizely;

public enum RunningMode {
    NORMAL("Normal"),
    EDIT("Edit"),
    PREVIEW("Preview");

    private final String runningModeName;

    RunningMode(String name){
        this.runningModeName = name;
    }

    @Override
    public String toString(){
        return runningModeName;
    }
}
