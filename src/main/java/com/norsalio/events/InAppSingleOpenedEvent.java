/*
 * Holds a shop name, an action type and a message type, all fixed at construction and read back
 * unchanged through getters. toString joins the three with commas.
 */
package com.norsalio.events;

public class InAppSingleOpenedEvent {

    private String shopName;
    private String actionType;
    private String messageType;

    public InAppSingleOpenedEvent(String shopName, String actionType, String messageType) {
        this.shopName = shopName;
        this.actionType = actionType;
        this.messageType = messageType;
    }

    public String getShopName() {
        return shopName;
    }

    public String getActionType() {
        return actionType;
    }

    public String getMessageType() {
        return messageType;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null", for example "ShopA, open, null".
        return shopName + ", " + actionType + ", " + messageType;
    }
}
