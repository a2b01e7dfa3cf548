/*
 * SAX handler that turns an address XML document into a list of provinces, each with its cities. A
 * State element opens a new province. Each City element inside it is built when it opens and
 * appended to that province when it closes, and the province joins the result list when its State
 * closes. Names are taken from each element's first attribute by position, whatever that attribute
 * is called.
 */
package com.gallevia.wanxingren.personal.address;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddressXmlHandler extends DefaultHandler {

    private List<Province> provinces = new ArrayList<Province>();

    Province currentProvince = new Province();
    City currentCity = new City();

    public List<Province> getProvinces() {
        return provinces;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (qName.equals("State")) {
            currentProvince = new Province();
            // 解析属性值
            currentProvince.setName(attributes.getValue(0));
            // Each province gets a fresh list, so cities land only in the province being parsed.
            currentProvince.setCityList(new ArrayList<City>());
        } else if (qName.equals("City")) {
            currentCity = new City();
            currentCity.setName(attributes.getValue(0));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("City")) {
            // Relies on City being nested in State, since the city is appended to whichever
            // province is current.
            currentProvince.getCityList().add(currentCity);
        } else if (qName.equals("State")) {
            provinces.add(currentProvince);
        }
    }

}
