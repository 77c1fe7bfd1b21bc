/*
 * Empty subclass adding no members to BaseConnectionManager.
 */
package com.velvino.epg.programs;

import com.velvino.epg.common.BaseConnectionManager;

public class ProgramsConnectionManager extends BaseConnectionManager {
}
