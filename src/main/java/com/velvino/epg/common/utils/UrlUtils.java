package com.velvino.epg.common.utils;

/**
 * Package-private class with no members.
 */
class UrlUtils {
}
