package com.norsalio.events;

/**
 * Asks for a dialog of a given DialogType; the type is both a public field and exposed through
 * getType.
 */
public class DialogRequestedEvent {

    public DialogType type;

    public DialogRequestedEvent(DialogType type) {
        this.type = type;
    }

    public DialogType getType() {
        return type;
    }

    public enum DialogType {
        /**
         * Both constants print their own names, so toString equals name() for every value.
         */
        SETTINGS {
            @Override
            public String toString() {
                return "SETTINGS";
            }
        },
        DIALOG {
            @Override
            public String toString() {
                return "DIALOG";
            }
        }
    }
}
