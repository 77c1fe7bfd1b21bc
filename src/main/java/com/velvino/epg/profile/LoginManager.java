/*
 * An empty subclass of BaseManager, so all of its behaviour comes from the base class.
 */
package com.velvino.epg.profile;

import com.velvino.epg.common.BaseManager;

public class LoginManager extends BaseManager {
}
