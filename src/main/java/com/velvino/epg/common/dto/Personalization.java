/*
 * XML-mapped personalisation root with three MenuItem lists: stars, language and genre. Simple XML
 * treats each as required by default, and the class is Serializable.
 */
package com.velvino.epg.common.dto;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "personalisation", strict = false)
public class Personalization implements Serializable {

    @ElementList
    public List<MenuItem> stars;

    @ElementList
    public List<MenuItem> language;

    @ElementList
    public List<MenuItem> genre;

}
