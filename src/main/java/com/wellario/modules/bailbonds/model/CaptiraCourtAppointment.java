/*
 * Exposes a court appointment's attributes, reading each one from its XML element on every call.
 */
package com.wellario.modules.bailbonds.model;

import org.w3c.dom.Element;

import java.util.Date;

public class CaptiraCourtAppointment {

    private Element mElement;

    CaptiraCourtAppointment(Element element) {
        mElement = element;
    }

    public String getName() {
        return mElement.getAttribute("name");
    }

    public Date getDate() {
        return new Date(Long.parseLong(mElement.getAttribute("date")));
    }

    public String getAddress() {
        return mElement.getAttribute("address");
    }

    public String getCity() {
        return mElement.getAttribute("city");
    }

    public String getState() {
        return mElement.getAttribute("state");
    }

    /**
     * Absent attributes read as empty strings, so an element with an address and a city but no
     * state gives false.
     */
    public boolean isAddressValid() {
        return !getAddress().isEmpty() && !getCity().isEmpty() && !getState().isEmpty();
    }
}
