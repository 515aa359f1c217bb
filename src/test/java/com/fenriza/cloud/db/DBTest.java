/*
 * Runs the DB helper's save, query, update and delete calls against Message rows as one sequence,
 * each step relying on the rows left by the step before. The message helper builds unsaved rows
 * from a type id, type name, content and time.
 */
package com.fenriza.cloud.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenriza.cloud.domain.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBTest {

    private static Message message(int typeId, String type, String content, long dateTime) {
        Message m = new Message();
        m.setMsgTypeId(typeId);
        m.setMsgType(type);
        m.setContent(content);
        m.setDateTime(dateTime);
        return m;
    }

    @Test
    public void messagesStoredQueriedUpdatedAndDeletedThroughDB() {
        assertTrue(DB.saveItem(message(1, "系统消息", "a", 100)));
        // Two rows of type 2 at times 200 and 300, making three rows in all.
        DB.saveAll(Arrays.asList(message(2, "订单消息", "it's b", 200), message(2, "订单消息", "c", 300)));

        // the argument is bound, so its quote needs no escaping
        List<Message> found = DB.findAllWithWhere(Message.class, "content = ?", "it's b");
        assertEquals(1, found.size());
        assertEquals(2, found.get(0).getMsgTypeId());
        assertEquals(200, found.get(0).getDateTime());

        // Ordered by dateTime descending, the first type 2 row is the one at 300, with content c.
        Message newest = DB.selectOneItem("dateTime desc", Message.class, "msgTypeId = ?", "2");
        assertEquals("c", newest.getContent());
        // the screens' list: one row per type
        assertEquals(2, DB.findAllWithWhereOrder("dateTime desc", Message.class, " 1=1 group by msgTypeId").size());

        // Marks both type 2 rows read and returns the number of rows changed, 2.
        assertEquals(2, DB.updateAll(Message.class, "read", 1, "msgTypeId = ?", "2"));
        assertTrue(DB.findAllWithWhere(Message.class, "msgTypeId = ?", "2").get(0).isRead());
        // The last item is the last row saved, with content c.
        assertEquals("c", DB.findLastItem(Message.class).getContent());

        // Deleting both type 2 rows leaves only the type 1 row.
        assertEquals(2, DB.deleteAllWithCondition(Message.class, "msgTypeId = ?", "2"));
        List<Message> left = DB.findAll(Message.class);
        assertEquals(1, left.size());
        assertEquals(1, DB.deleteItem(left.get(0)));
        // On an empty table findLastItem returns null.
        assertNull(DB.findLastItem(Message.class));

        DB.saveAll(Arrays.asList(message(3, "系统消息", "d", 400), message(3, "系统消息", "e", 500)));
        // deleteFirst removes the earliest saved row, d, and returns 1, leaving e.
        assertEquals(1, DB.deleteFirst(Message.class));
        assertEquals("e", DB.findAll(Message.class).get(0).getContent());
    }
}
