/*
 * Saves twelve messages through XGPushManager and reads them back through NotificationService, so
 * both work on the same storage. It checks the count, paging ten at a time newest first, the
 * generated ids, and delete by id.
 */
package com.evneto.xinge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.cyrilia.penglishmobile.test.AppTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class NotificationStoreTest {

	/** save gives each message its own id; pages come newest first; count and delete follow. */
	@Test
	public void savedMessagesArePagedNewestFirstAndDeletedById() {
		Context context = RuntimeEnvironment.getApplication();
		for (int i = 1; i <= 12; i++) {
			XGNotification xg = new XGNotification();
			// msg_id and the texts carry the loop index; the row id that getId returns comes from
			// save.
			xg.setMsg_id((long) i);
			xg.setTitle("title" + i);
			xg.setContent("content" + i);
			xg.setUpdate_time("time" + i);
			xg.setRead(0);
			XGPushManager.getInstance(context).save(xg);
		}
		NotificationService service = NotificationService.getInstance(context);
		assertEquals(12, service.getTotalCount());

		List<XGNotification> page1 = service.getScrollData(1, 10, "");
		assertEquals(10, page1.size());
		// Newest means last saved: sorted as text, the update_time strings would put time9 before
		// time12.
		assertEquals("title12", page1.get(0).getTitle());
		assertEquals("content12", page1.get(0).getContent());
		assertEquals("time12", page1.get(0).getUpdate_time());
		assertEquals("title3", page1.get(9).getTitle());
		assertNotEquals(page1.get(0).getId(), page1.get(1).getId());
		List<XGNotification> page2 = service.getScrollData(2, 10, "");
		// Page 2 holds the remaining two, title2 then title1.
		assertEquals(2, page2.size());
		assertEquals("title1", page2.get(1).getTitle());

		// Deletes title11 by its generated id, so title10 moves up.
		service.delete(page1.get(1).getId());
		assertEquals(11, service.getTotalCount());
		page1 = service.getScrollData(1, 10, "");
		assertEquals("title12", page1.get(0).getTitle());
		assertEquals("title10", page1.get(1).getTitle());
	}
}
