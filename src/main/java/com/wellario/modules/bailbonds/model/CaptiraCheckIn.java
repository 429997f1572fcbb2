/*
 * Reads a check-in's id and due time from its XML element on each call; a missing date attribute
 * reads as "" and makes parseLong throw.
 */
package com.wellario.modules.bailbonds.model;

import org.w3c.dom.Element;

import java.util.Date;

public class CaptiraCheckIn {

    private Element mElement;

    CaptiraCheckIn(Element element) {
        mElement = element;
    }

    public String getId() {
        return mElement.getAttribute("id");
    }

    public Date getDate() {
        return new Date(Long.parseLong(mElement.getAttribute("date")));
    }
}
