package com.dornenex.es.cache;

import com.dornenex.es.entity.Records;

import java.util.List;

/** The records of the user that is open: oldest first, and newest first. */
public class CacheHelper {
	/**
	 * Null until first set; static, so every screen shares the same lists.
	 */
	public static List<Records> recordList = null;
	public static List<Records> recordListDesc = null;
}
