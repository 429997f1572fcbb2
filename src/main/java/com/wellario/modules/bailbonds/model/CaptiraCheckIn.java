package com.wellario.modules.bailbonds.model;

import org.w3c.dom.Element;

import java.util.Date;

public class CaptiraCheckIn {

    private String mId;
    private Date mDate;

    CaptiraCheckIn(Element element) {
        mId = element.getAttribute("id");
        mDate = new Date(Long.parseLong(element.getAttribute("date")));
    }

    public String getId() {
        return mId;
    }

    public Date getDate() {
        return mDate;
    }
}
