/*
 * Declares an empty class with no fields or methods.
 */
package com.velvino.epg.personalization.dto;

public class PersonalizationConfig {
}
