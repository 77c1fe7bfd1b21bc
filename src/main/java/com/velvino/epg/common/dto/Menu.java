/*
 * Empty XML-mapped menu root; because strict is false, the parser ignores any child elements.
 */
package com.velvino.epg.common.dto;

import org.simpleframework.xml.Root;

@Root(name = "menu", strict = false)
class Menu {
}
