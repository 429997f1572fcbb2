package com.wellario.modules.bailbonds.model;

import org.w3c.dom.Element;

import java.util.Date;

public class CaptiraCourtAppointment {

    private String mName;
    private Date mDate;
    private String mAddress;
    private String mCity;
    private String mState;

    CaptiraCourtAppointment(Element element) {
        mName = element.getAttribute("name");
        mDate = new Date(Long.parseLong(element.getAttribute("date")));
        mAddress = element.getAttribute("address");
        mCity = element.getAttribute("city");
        mState = element.getAttribute("state");
    }

    public String getName() {
        return mName;
    }

    public Date getDate() {
        return mDate;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public String getState() {
        return mState;
    }

    public boolean isAddressValid() {
        return !mAddress.isEmpty() && !mCity.isEmpty() && !mState.isEmpty();
    }
}
