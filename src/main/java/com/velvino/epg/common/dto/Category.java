/*
 * XML-mapped category with an optional title element and type attribute; MenuItem.getCategory
 * looks up titles by type.
 */
package com.velvino.epg.common.dto;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "category", strict = false)
class Category {
    @Element(required = false)
    public String title;

    @Attribute(required = false)
    public String type;
}
