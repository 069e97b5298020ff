/*
 * JAXB-mapped value class for a report-percent-specified root element. Field access binds the
 * percentSpecified field directly to the percent-specified attribute. Only a setter is provided.
 */
package com.miretra.assemblies.seaview.headless;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "report-percent-specified")
public class ReportPercentSpecified {
    /**
     * Integer rather than int, so a null value leaves the attribute out when marshalled.
     */
    @XmlAttribute(name = "percent-specified")
    protected Integer percentSpecified;

    public void setPercentSpecified(Integer percentSpecified) {
        this.percentSpecified = percentSpecified;
    }
}
