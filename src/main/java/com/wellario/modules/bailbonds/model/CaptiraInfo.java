/*
 * Parses Captira info XML once into its first check-in and its list of courts, and stores the
 * update time as a Date.
 */
package com.wellario.modules.bailbonds.model;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

public class CaptiraInfo {

    private CaptiraCheckIn mCheckIn;
    private List<CaptiraCourtAppointment> mCourts = new ArrayList<>();
    private Date mLastUpdateDate;

    public CaptiraInfo(String xml, long lastUpdateTime) throws XPathExpressionException {
        // The union returns nodes in document order and keeps only the first checkin under the
        // info root but every court. For check-ins with ids 6 then 7, only 6 survives. Malformed
        // XML throws XPathExpressionException.
        NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate("/info/checkin[1] | /info/court",
                new InputSource(new StringReader(xml)), XPathConstants.NODESET);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            if (element.getTagName().equals("court")) {
                mCourts.add(new CaptiraCourtAppointment(element));
            } else {
                // Stays null when the info has no checkin, as with "<info/>".
                mCheckIn = new CaptiraCheckIn(element);
            }
        }
        mLastUpdateDate = new Date(lastUpdateTime);
    }

    public CaptiraCheckIn getCheckIn() {
        return mCheckIn;
    }

    public List<CaptiraCourtAppointment> getCourts() {
        // Returns the live list, so a caller's changes alter this info.
        return mCourts;
    }

    public Date getLastUpdateDate() {
        return mLastUpdateDate;
    }
}
