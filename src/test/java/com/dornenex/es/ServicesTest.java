/*
 * Checks how UserService picks a group for a new user and how RecordService finds the newest
 * records, using users and records saved straight into the database. Groups are counted separately
 * for each scale type. Each body-scale user gets one page, holding its newest record or an empty
 * record.
 */
package com.dornenex.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;
import com.dornenex.es.service.RecordService;
import com.dornenex.es.service.UserService;

import org.junit.Test;

import java.util.List;

/** The rules of the users' groups and of the newest records. */
public class ServicesTest extends Screens {
	private final UserService users = new UserService(app());
	private final RecordService records = new RecordService(app());

	private UserModel user(String group, String scale) {
		// Saves a user named "U" plus the group, on the given scale.
		UserModel user = new UserModel("U" + group, group, "1", "0", 170, 30, 0, 0, scale, "");
		users.save(user);
		return user;
	}

	private void record(UserModel user, String time, float weight) {
		// Saves a record with only the owner, scale, group, time and weight set; every other
		// measure is zero.
		records.save(new Records(user.getId(), user.getScaleType(), user.getGroup(), time, "", weight, 0, 0, 0, 0, 0, 0, 0));
	}

	@Test
	public void aNewUserTakesTheFirstFreeGroupOfItsScale() {
		user("P0", UtilConstants.BODY_SCALE);
		user("P2", UtilConstants.BODY_SCALE);
		user("P1", UtilConstants.BATHROOM_SCALE);
		// P1 is free on the body scale even though a bathroom-scale user holds it. getMaxGroup
		// gives 2 while P0 and P2 are taken.
		assertEquals("P1", users.getAddUserGroup(UtilConstants.BODY_SCALE));
		assertEquals(2, users.getMaxGroup(UtilConstants.BODY_SCALE));
		assertEquals("P0", users.getAddUserGroup(UtilConstants.BATHROOM_SCALE));
		for (int i = 3; i < UtilConstants.MAX_GROUP; i++) {
			user("P" + i, UtilConstants.BODY_SCALE);
		}
		// Once every body group from P0 up to below MAX_GROUP is taken, no group is free.
		user("P1", UtilConstants.BODY_SCALE);
		assertNull(users.getAddUserGroup(UtilConstants.BODY_SCALE));
		assertEquals(10, users.getMaxGroup(UtilConstants.BODY_SCALE));
	}

	@Test
	public void eachUserOfAScaleHasItsNewestRecordOrAnEmptyPage() {
		UserModel p1 = user("P1", UtilConstants.BODY_SCALE);
		UserModel p0 = user("P0", UtilConstants.BODY_SCALE);
		UserModel other = user("P2", UtilConstants.BATHROOM_SCALE);
		// The records are saved out of time order. The newest is 69 kg, saved second, not the last
		// saved 71 kg.
		record(p0, "2026-03-03 08:00:00", 70f);
		record(p0, "2026-03-10 08:00:00", 69f);
		record(p0, "2026-03-05 08:00:00", 71f);
		record(other, "2026-03-11 08:00:00", 50f);

		// Two pages come back: p0's newest record first, then an empty page for p1, which was
		// saved first but has no records. The bathroom-scale user is left out.
		List<Records> pages = records.findLastRecordsByScaleType(UtilConstants.BODY_SCALE);
		assertEquals(2, pages.size());
		assertEquals(69f, pages.get(0).getRweight(), 0f);
		assertTrue(pages.get(1).isNull);
		assertEquals(p1.getId(), pages.get(1).getUseId());
		assertEquals("P1", pages.get(1).getUgroup());
		assertEquals(69f, records.findLastRecordsByScaleType(UtilConstants.BODY_SCALE, "P0").getRweight(), 0f);
		// No body-scale user holds P2, so there is no record.
		assertNull(records.findLastRecordsByScaleType(UtilConstants.BODY_SCALE, "P2"));

		// After P0's body-scale records are deleted, its page is empty, while the bathroom-scale
		// user's record stays.
		records.deleteByUserAndScale("P0", UtilConstants.BODY_SCALE);
		assertTrue(records.findLastRecordsByScaleType(UtilConstants.BODY_SCALE).get(0).isNull);
		assertEquals(50f, records.findLastRecordsByScaleTypeAndUser(UtilConstants.BATHROOM_SCALE,
				String.valueOf(other.getId())).getRweight(), 0f);
	}
}
