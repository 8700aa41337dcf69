package com.norsalio.events;

/**
 * Names one profile field, birthday or gender, through ProfileFieldType.
 */
public class ProfileFieldEvent {
    private ProfileFieldType fieldType;

    public ProfileFieldEvent(ProfileFieldType fieldType) {
        this.fieldType = fieldType;
    }

    public ProfileFieldType getFieldType() {
        return fieldType;
    }

    /**
     * Both constants print exactly their names, so toString and name() agree for every value.
     */
    public enum ProfileFieldType {
        BIRTHDAY {
            @Override
            public String toString() {
                return "BIRTHDAY";
            }
        },
        GENDER {
            @Override
            public String toString() {
                return "GENDER";
            }
        }
    }
}
