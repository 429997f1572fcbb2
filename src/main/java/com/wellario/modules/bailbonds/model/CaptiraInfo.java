package com.wellario.modules.bailbonds.model;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

public class CaptiraInfo {

    private CaptiraCheckIn mCheckIn;
    private List<CaptiraCourtAppointment> mCourts = new ArrayList<CaptiraCourtAppointment>();
    private Date mLastUpdateDate;

    public CaptiraInfo(String xml, long lastUpdateTime) throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        Node info = (Node) xpath.evaluate("/info", new InputSource(new StringReader(xml)), XPathConstants.NODE);

        Element checkIn = (Element) xpath.evaluate("checkin", info, XPathConstants.NODE);
        if (checkIn != null) {
            mCheckIn = new CaptiraCheckIn(checkIn);
        }

        NodeList courts = (NodeList) xpath.evaluate("court", info, XPathConstants.NODESET);
        for (int i = 0; i < courts.getLength(); i++) {
            mCourts.add(new CaptiraCourtAppointment((Element) courts.item(i)));
        }

        mLastUpdateDate = new Date(lastUpdateTime);
    }

    public CaptiraCheckIn getCheckIn() {
        return mCheckIn;
    }

    public List<CaptiraCourtAppointment> getCourts() {
        return mCourts;
    }

    public Date getLastUpdateDate() {
        return mLastUpdateDate;
    }
}
