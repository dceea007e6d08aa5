// Stand-in for the package annotations of the JAXB classes generated from the Fresenius course XML schema: each
// element is bound to the field of its name.
@XmlAccessorType(XmlAccessType.FIELD)
package com.netdimensions.custom.fr.course;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
