/*
 * Holds one city name, as filled in by AddressXmlHandler.
 */
package com.gallevia.wanxingren.personal.address;

public class City {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
